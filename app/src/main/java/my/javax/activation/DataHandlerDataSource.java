/*
 * Adapts a DataHandler to the DataSource interface by forwarding each of the four calls unchanged
 * to the wrapped handler.
 */
package my.javax.activation;

/**
 * A simple class that exposes a DataHandler as a DataSource.
 *
 */

class DataHandlerDataSource implements DataSource {
    /**
     * Set only by the constructor, so a null handler makes every method throw
     * NullPointerException.
     */
    DataHandler dataHandler = null;

    public DataHandlerDataSource(DataHandler dh) {
	dataHandler = dh;
    }

    @Override
	public java.io.InputStream getInputStream() throws java.io.IOException {
	return dataHandler.getInputStream();
    }

    @Override
	public java.io.OutputStream getOutputStream() throws java.io.IOException {
	return dataHandler.getOutputStream();
    }

    @Override
	public String getContentType() {
	return dataHandler.getContentType();
    }

    @Override
	public String getName() {
	return dataHandler.getName();
    }
}
