/*
 * Parses one puzzle record of four "|"-separated fields and exposes its id, answers, background
 * value and answer letters. A record without exactly four fields sets error, after which the
 * getters return 0 or null. The static helpers join arrays and keep them in SharedPreferences with
 * "#" as the separator.
 */
package com.fenvono.footballclubs;

import android.content.SharedPreferences;

public class Emoji {
	// Уровень ID|Название на Английском|Фон|Название на Русском
    private String[] data;
	private String[] Letters;
	private String[] LettersRus;
	
	private boolean error = false;
	
	public Emoji(String brand) {
		String[] strarray = brand.split("\\|");
		generateEmoji(strarray);
	}
	
	public Emoji(String[] strarray) {
		generateEmoji(strarray);		
	}
	
	private void generateEmoji(String[] strarray) {
		if (strarray == null || strarray.length != 4)
            error = true;
		else {
            data = strarray;
		
            // English
            String[] tmp = getAnswer(false).split("(?!^)");
            Letters = new String[0];

            // The split("(?!^)") above breaks the answer into single characters. For "AB_C D" the
            // filter keeps A, B, C and D.
            for (String aTmp : tmp) {
                if (!aTmp.equals("_") && !aTmp.equals(" ")) Letters = addToArray(Letters, aTmp);
            }

            // Russian
            tmp = getAnswer(true).split("(?!^)");
            LettersRus = new String[0];

            for (String aTmp : tmp) {
                if (!aTmp.equals("_") && !aTmp.equals(" ")) LettersRus = addToArray(LettersRus, aTmp);
            }
		}
	}
	/**
	 * parseInt throws NumberFormatException when the first field is not a number.
	 */
	public int getBrandID() {
		if (!error)
            return Integer.parseInt(data[0]);
		else
            return 0;
	}
	/**
	 * Every element is followed by "#", so {"A","B"} becomes "A#B#". getSavedArray gets {"A","B"}
	 * back because String.split drops the trailing empty piece.
	 */
	static public String getStringFromArray(String[] array) {
		StringBuilder sb = new StringBuilder();

        for (String anArray : array) sb.append(anArray).append("#");

        return sb.toString();
	}
	static public String getButtonsStringFromArray(String[] array) {
		StringBuilder sb = new StringBuilder();

        for (String anArray : array) sb.append(anArray);

        return sb.toString();
	}
	/**
	 * Only even-length strings change: "_" is inserted after the first half, so "ABCD" becomes
	 * "AB_CD" and "ABC" is returned as is.
	 */
	static public String setStringToHalf(String str) {
		if ((str.length() % 2) <= 0) {
			int half = str.length() / 2;
			String[] array = str.split("(?!^)");
			StringBuilder sb = new StringBuilder();
			
			for (int i=0; i<array.length; i++) {
				if (i == half-1) 
					sb.append(array[i]).append("_");
				else
					sb.append(array[i]);	
			}			
			
			str = sb.toString();
		}
		
		return str;
	}
	static public void saveArray(SharedPreferences prefs, String sharedPrefsKey, String[] array) {
		prefs.edit().putString(sharedPrefsKey, getStringFromArray(array)).apply();
	}
	
	/**
	 * With nothing saved, the default "" splits into a one-element array holding an empty string,
	 * not an empty array.
	 */
	static public String[] getSavedArray(SharedPreferences prefs, String sharedPrefsKey) {
		String sharedPref =prefs.getString(sharedPrefsKey, "");

        return sharedPref.split("#");
	}
	private String[] addToArray(String[] array, String add) {
    	String[] return_array = new String[array.length + 1];
    	
    	for (int i=0; i<array.length; i++)
    		return_array[i] = array[i];
    	
    	return_array[array.length] = add;
    	
    	return return_array;
	}
	public String getAnswer(boolean Rus) {
		if (error)
            return null;
		else
            return Rus ? data[3] : data[1];
	}
    public int getBgColor() {
        if (error)
            return 0;
        else
            return Integer.parseInt(data[2]);
    }
	public String[] getLetters(boolean Rus) {
		if (error)
            return null;
		else
            return Rus ? LettersRus : Letters;
	}

	public boolean getError() {return error;}
}
