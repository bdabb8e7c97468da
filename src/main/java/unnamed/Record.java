package unnamed;

/**
 * A plain holder of four public strings; the private constructor means only this class can create
 * one.
 */
final class Record {
	
	public String key, value, note, tag;
	
	private Record() {}
	
}
