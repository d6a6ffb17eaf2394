/*
 * Concatenates byte arrays in two passes. First, prepare is called on every array to total the
 * capacity. Then process copies each array, in the same order, into one buffer. getBytes returns
 * null if nothing was prepared and throws if the buffer is not full.
 */
package javax.mail.internet;

/**
 * This is a "glue", implementation specific, class.
 */
public class Join {

	private byte[] _output;
	private int _capacity;
	private int _size;

	public byte[] getBytes() {
		if (_capacity == 0)
			return null;
		if (_size != _capacity)
			throw new RuntimeException(String.format(
					"size != capacity. (%s != %s)", _size, _capacity));
		return _output;
	}

	public void prepare(byte[] bytes) {
		_capacity += bytes.length;
	}

	public void process(byte[] bytes) {
		if (_output == null)
			_output = new byte[_capacity];
		System.arraycopy(bytes, 0, _output, _size, bytes.length);
		_size += bytes.length;
	}
}
