/*
 * Callback contract through which a player reports three status texts, next/previous song values
 * and errors to a listener.
 */
package mhs.muzikindir.com.interfaces;

public interface BassInterface {

    void onStatus1(String message);

    void onStatus2(String message);

    void onStatus3(String message);

    void onNextPrevioudSong(String value);

    void onError(String message);
}
