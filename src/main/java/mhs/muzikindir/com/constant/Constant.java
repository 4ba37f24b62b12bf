/*
 * Shared string constants: an API request URL with a fixed cat_id parameter, the img, link and
 * title keys, and a social page address.
 */
package mhs.muzikindir.com.constant;

public class Constant 
{
	public static final String emin_list = "http://api.example/Panel/api.php?cat_id=13";
	public static final String IMAGE = "img";
	public static final String LINK = "link";
	public static final String TITLE = "title";
	public static final String FACEBOOK_FAN_PAGE = "https://www.facebook.com/example.page/";
	
}
