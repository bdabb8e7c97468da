package unnamed;

/**
 * A plain holder of four public strings; GameConfig makes one for each font definition.
 */
final class Record {
	
	public String name, type, indexFile, pngFile;
	
	Record(GameConfig owner) {}
	
}
