/*
 * Holds one favorite radio station as an ORMLite table row: a database-generated integer key plus
 * name, stream URL, image, album name and category strings. DatabaseHelper writes and reads these
 * rows and looks them up by the stationURL column.
 */
package mhs.muzikindir.com.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class FavoriteStationBean implements Serializable{
	
	/**
	 * Assigned by the database on insert, so it stays 0 on a bean built with the five-argument
	 * constructor until that bean is saved.
	 */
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
	
	public FavoriteStationBean() {}
	
	/**
	 * ORMLite uses the no-argument constructor above when it reads rows back, while this one fills
	 * a new bean before it is saved.
	 */
	public FavoriteStationBean(String stationName,String stationURL,String stationImg,String stationAlbumName, String stationCat) 
	{
		super();
		this.stationAlbumName = stationAlbumName;
		this.stationCat = stationCat;
		this.stationImg = stationImg;
		this.stationName = stationName;
		this.stationURL = stationURL;
	}


	public int getId() {
		return id;
	}


	public String getStationName() {
		return stationName;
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

}
