package unnamed;

/**
 * Symmetric byte cipher: each byte is XORed with the key, repeated over the data. Used for the
 * .enc resources and the score requests.
 */
public final class Cipher {
	private final byte[] key;

	public Cipher(final byte[] key) {
		this.key = key;
	}

	public final byte[] encrypt(final byte[] data) {
		final byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = (byte) (data[i] ^ key[i % key.length]);
		return result;
	}

	public final byte[] decrypt(final byte[] data) {
		return encrypt(data);
	}
}
