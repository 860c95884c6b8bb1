package de.elbevia.base;

//
// Interface to implement specialized commands
//
public interface CcStreamingCommand
{
	/**
	 * getAllData.
	 * 
	 * @return
	 */
	public byte[] getAllData();

	/**
	 * Use this function if command handles the encoding for it data e.g. cc#array
	 * @param encoding
	 */
	void setEncoding(String encoding);
	

	/**
	 * Use this information for check the stream data for the correct length 
	 * @return
	 */
	long getStreamingDataLen();
	

	/**
	 * getCommandString.
	 * 
	 * @return
	 */
	public String getCommandString();

	/**
	 * hasMoreData.
	 * 
	 * @return
	 */
	public boolean hasMoreData();


	/**
	 * getMoreData.
	 * 
	 * @return
	 */
	public byte[] getMoreData();
}
