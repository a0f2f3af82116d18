/*
 * Shared constants for the app: the menu service address, open and closed status words, time units
 * in milliseconds, intent extra keys, JSON field names, map coordinates and a maps link template.
 */
package com.cylelin.android.menufeup.util;

import com.google.android.gms.maps.model.LatLng;

public class Constants {

	/**
	 * The menus web service; the system property menufeup.service_url points it elsewhere.
	 */
	public static final String SERVICE_URL = System.getProperty("menufeup.service_url", "https://sigarra.up.pt/feup/pt/mob_eme_geral.cantinas");
	public static final String MENU_OPEN = "Aberto";
	public static final String MENU_CLOSED = "Fechado";

	public static final int TIME_MILLISECOND = 1;
	public static final int TIME_SECOND = 1000;
	public static final int TIME_MINUTE = 60 * TIME_SECOND;
	public static final int TIME_HOUR = 60 * TIME_MINUTE;
	public static final int TIME_DAY = 24 * TIME_HOUR;
	/**
	 * TIME_WEEK is 604,800,000, which fits in an int, but 4 × TIME_WEEK passes Integer.MAX_VALUE
	 * and overflows unless computed as a long.
	 */
	public static final int TIME_WEEK = 7 * TIME_DAY;

	/**
	 * The notification intent uses this key to pass the institution id to InstitutionMenuActivity.
	 */
	public static final String INSTITUTION_MENU_ID = "com.cylelin.android.menufeup.util.constants.INSTITUTION_MENU_ID";
	public static final String INSTITUTION_MENU_NAME = "com.cylelin.android.menufeup.util.constants.INSTITUTION_MENU_NAME";
	public static final String INSTITUTION_MENU_DESCRIPTION = "com.cylelin.android.menufeup.util.constants.INSTITUTION_MENU_DESCRIPTION";

	public static final String JSON_TAG_MENU_DATA = "data";
	public static final String JSON_TAG_MENU_DESCRICAO = "descricao";
	public static final String JSON_TAG_MENU_CODIGO = "codigo";
	public static final String JSON_TAG_MENU_PRATOS = "pratos";
	public static final String JSON_TAG_MENU_EMENTAS = "ementas";
	public static final String JSON_TAG_MENU_ESTADO = "estado";

	/**
	 * Latitude and longitude in degrees.
	 */
	public static final LatLng COORDINATES_CANTEEN = new LatLng(41.176449, -8.595452);
	public static final LatLng COORDINATES_GRILL = new LatLng(41.177608, -8.59493);
	public static final LatLng COORDINATES_RESTAURANT = new LatLng(41.178501, -8.597447);
	public static final LatLng COORDINATES_INEGIIDMEC = new LatLng(41.179367, -8.594283);

	/**
	 * %20 and %40 are the URL encodings of a space and an at sign.
	 */
	public static final String GMAPS_URL = "http://maps.google.com/?ie=UTF8&z=zoom&q=description%20(title)%40lat,lng";
}
