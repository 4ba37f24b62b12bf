/*
 * Plain holder for one channel category's image, link and name strings, filled through setters and
 * read through getters; unlike the station beans, it has no database mapping.
 */
package mhs.muzikindir.com.bean;

public class MusicMainBean 
{
	private String channelCatImage;
	private String channelCatLink;
	private String channelCatName;
	
	
	
	public String getChannelCatLink() 
	{
		return channelCatLink;
	}

	public void setChannelCatLink(String channelCatLink) 
	{
		this.channelCatLink = channelCatLink;
	}

	public String getChannelCatName() {
		return channelCatName;
	}

	public void setChannelCatName(String channelCatName) {
		this.channelCatName = channelCatName;
	}

	public String getChannelCatImage() {
		return channelCatImage;
	}

	public void setChannelCatImage(String channelCatImage) {
		this.channelCatImage = channelCatImage;
	}

	
	
	

}
