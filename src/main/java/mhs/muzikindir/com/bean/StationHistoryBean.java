/*
 * Stores one play-history entry as an ORMLite row, with the same station fields as the favorites
 * table plus the time the station was last played. DatabaseHelper keeps one row per stationURL.
 * When a station is played again, it changes only timeWhenPlayed, so the other fields keep the
 * values from the first save.
 */
package mhs.muzikindir.com.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class StationHistoryBean {
	
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String stationName; 

	@DatabaseField
	private String stationURL;
	
	@DatabaseField
	private String stationImg;
	
	@DatabaseField
	private String stationAlbumName;
	
	@DatabaseField
	private String stationCat;
	
	/**
	 * Whoever builds the bean supplies this value, and DatabaseHelper copies it unchanged onto an
	 * existing row for the same URL.
	 */
	@DatabaseField
	private long timeWhenPlayed;
	
	public StationHistoryBean() {}
	
	public StationHistoryBean(String stationName,String stationURL,String stationImg,String stationAlbumName, String stationCat,long timeWhenPlayed) 
	{
		super();
		this.stationAlbumName = stationAlbumName;
		this.stationCat = stationCat;
		this.stationImg = stationImg;
		this.stationName = stationName;
		this.stationURL = stationURL;
		this.timeWhenPlayed = timeWhenPlayed;
	}


	public int getId() {
		return id;
	}


	public String getStationName() {
		return stationName;
	}

	/**
	 * This is the only setter, because the other fields are set once in the constructor;
	 * saveStationHistory uses it to refresh the stored row.
	 */
	public void setTimeWhenPlayed(long timeWhenPlayed) {
		this.timeWhenPlayed = timeWhenPlayed;
	}

	public String getStationURL() {
		return stationURL;
	}

	public String getStationImg() 
	{
		return stationImg;
	}

	public String getStationAlbumName() 
	{
		return stationAlbumName;
	}

	public String getStationCat() 
	{
		return stationCat;
	}
	
	public long getTimeWhenPlayed() {
		return timeWhenPlayed;
	}

}
