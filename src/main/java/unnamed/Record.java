package unnamed;

/**
 * A plain holder of four public strings; GameConfig makes one for each font definition.
 */
final class Record {
	
	public String key, value, note, tag;
	
	Record(GameConfig owner) {}
	
}
