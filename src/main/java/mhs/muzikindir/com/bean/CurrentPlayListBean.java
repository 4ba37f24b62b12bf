package mhs.muzikindir.com.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One entry of a play list: a station from the panel or a recording on the card. Stored as a
 * table by ORMLite and handed to the players inside a Bundle.
 */
@DatabaseTable
public class CurrentPlayListBean implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String link;

	@DatabaseField
	private String title;

	@DatabaseField
	private String image;

	@DatabaseField
	private boolean favorite;

	public CurrentPlayListBean() {}

	public CurrentPlayListBean(String link, String title, String image) {
		this.link = link;
		this.title = title;
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
