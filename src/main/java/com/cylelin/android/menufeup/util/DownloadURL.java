/*
 * Downloads a JSON list of restaurant menus in the background and, back on the UI thread, replaces
 * every stored menu with the downloaded ones. A non-cancelable spinner dialog stays up from
 * onPreExecute until the end of onPostExecute. Each menu entry is turned into an HTML description
 * and saved with its date as a millisecond timestamp. The delete and all inserts share one SQLite
 * transaction, so a failure part-way keeps the old menus. The caller must call setContext (and
 * optionally setLetReturnHome) before execute(), because every phase uses the context.
 */
package com.cylelin.android.menufeup.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.activity.InstitutionMenuActivity;
import com.cylelin.android.menufeup.activity.MenuFeupActivity;
import com.cylelin.android.menufeup.database.DataBaseHelper;
import com.cylelin.android.menufeup.service.MenuService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadURL extends AsyncTask<String, Void, String> {

	/**
	 * Shared by all three phases, and also decides whether InstitutionMenuActivity is finished or
	 * reopened after the download.
	 */
	private Context context = null;
	private boolean letReturnHome = false;
	/**
	 * Stays null unless the response is a non-empty JSON array; the finally block relies on that
	 * to know whether a transaction was opened.
	 */
	private DataBaseHelper dbHelper;
	/**
	 * Created in onPreExecute and dismissed as the last step of onPostExecute, whatever the
	 * outcome.
	 */
	private ProgressDialog progressDialog = null;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	// define se a activity InstitutionMenuActivity pode ser terminada (finish()) quando nao ha resposta do servidor
	public void setLetReturnHome(boolean letReturnHome) {
		this.letReturnHome = letReturnHome;
	}		
	
	@Override
	protected String doInBackground(String... params) {
		// A null result means no network or a failed request, and onPostExecute reports it as a
		// connection problem.
		String result = null;
		try {
			ConnectionHelper conn = new ConnectionHelper();
			// Only the first parameter is used as the URL; any further ones are ignored.
			if(conn.isNetworkAvailable(context))
				result = conn.getRequest(params[0]);  // obte o conteudo a partir do URL
		}
		catch(Exception ex) {
			// The exception is only logged, so the task still finishes with a null result.
			Log.e(DownloadURL.class.getName(),ex.getMessage());
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		try {
			this.progressDialog = new ProgressDialog(context);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setTitle(context.getString(R.string.synchronizing));
			this.progressDialog.setMessage(context.getString(R.string.synchronizing_message));
			this.progressDialog.setIndeterminate(true);
			// With cancel disabled, the Back key cannot close the dialog, so only the dismiss at
			// the end of onPostExecute removes it.
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}
		catch(Exception ex) {
			Log.e(DownloadURL.class.getName(),ex.getMessage());
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(String result) {		
		try {
			if(result==null) {
				Toast.makeText(context, context.getString(R.string.warning_internet_connection),Toast.LENGTH_LONG).show();
				if(context instanceof InstitutionMenuActivity) {
					// The activity is closed only when the caller asked for it; otherwise it stays
					// open showing its current data.
					if(letReturnHome)
						((InstitutionMenuActivity)context).finish();
				}
	 		}
			else {
				// A body that is not a JSON array throws here, before any database work, so stored
				// menus are left unchanged.
				JSONArray jsonArray = new JSONArray(result);
				// An empty array keeps the existing menus, but the service is still started below.
				if(jsonArray.length()>0) {
					dbHelper = new DataBaseHelper(context);
					dbHelper.open();
					// Without setTransactionSuccessful, endTransaction in the finally block rolls
					// back the delete and any inserts made so far.
					dbHelper.getSQLiteDatabase().beginTransaction();
					dbHelper.deleteAllMenus();   // eliminamos todos os menus da base de dados pois iremos carregar todos os novos do web service
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject lvl1JSONObject = jsonArray.getJSONObject(i);  // estrutura JSON de primeiro nivel: array de restaurantes
						// The code arrives as a string; a non-numeric value throws and makes the
						// whole import roll back.
						int institutionId = new Integer(lvl1JSONObject.getString(Constants.JSON_TAG_MENU_CODIGO));
						JSONArray lvl2JSONArray = lvl1JSONObject.getJSONArray(Constants.JSON_TAG_MENU_EMENTAS);  // sub-array de ementas de cada restaurante
						if(lvl2JSONArray.length()>0) {
							for (int j = 0; j < lvl2JSONArray.length(); j++) {
								String date = "";
								String description = "";
								String meatDish = "";
								String fishDish = "";
								String vegetarianDish = "";
								String dietDish = "";
								String soupDish = "";
								JSONObject lvl3JSONObject = lvl2JSONArray.getJSONObject(j);  // estrutura JSON de segundo nivel: ementa
								date = lvl3JSONObject.getString(Constants.JSON_TAG_MENU_DATA);
								// The "dd-MM-yyyy" string, e.g. "05-03-2012", becomes the DateUtil
								// caption for that weekday followed by "(05-03-2012)", which is
								// used as the header.
								SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
								Date dt = sdf.parse(date);
								String dayOfWeek = DateUtil.getDayOfWeekCaption(context, dt);
								date = dayOfWeek + " ("+date+")";
								// The raw date is read again because date was overwritten with the
								// header text.
								String dateNotification = lvl3JSONObject.getString(Constants.JSON_TAG_MENU_DATA);
								String menuState = lvl3JSONObject.getString(Constants.JSON_TAG_MENU_ESTADO);
								JSONArray lvl4JSONArray = lvl3JSONObject.getJSONArray(Constants.JSON_TAG_MENU_PRATOS);  // sub-array de pratos de cada ementa
								// Only open and closed states add a body; any other state stores
								// just the trailing break.
								if(menuState.equals(Constants.MENU_OPEN)) {
									// The institution id chooses labels and dish positions: ids 1
									// and 4 take four dishes, 2 and 5 take two, and any other id
									// stores no header for an open menu.
									if(institutionId==1) {
										// Dishes are read by fixed position (0 meat, 1 fish, 2
										// vegetarian, 3 soup); with fewer entries the labels are
										// still written, but with empty text.
										if(lvl4JSONArray.length()>=4) {
											meatDish = lvl4JSONArray.getJSONObject(0).getString(Constants.JSON_TAG_MENU_DESCRICAO);
											fishDish = lvl4JSONArray.getJSONObject(1).getString(Constants.JSON_TAG_MENU_DESCRICAO);
											vegetarianDish = lvl4JSONArray.getJSONObject(2).getString(Constants.JSON_TAG_MENU_DESCRICAO);
											soupDish = lvl4JSONArray.getJSONObject(3).getString(Constants.JSON_TAG_MENU_DESCRICAO);
										}
										description += "<b><u>"+date+"</u></b><br><br>";
										description += "<b>"+context.getString(R.string.meat)+":</b> "+meatDish+"<br><br>";
										description += "<b>"+context.getString(R.string.fish)+":</b> "+fishDish+"<br><br>";
										description += "<b>"+context.getString(R.string.vegetarian)+":</b> "+vegetarianDish+"<br><br>";
										description += "<b>"+context.getString(R.string.soup)+":</b> "+soupDish+"<br><br>";
									}
									else
										if(institutionId==2) {
											if(lvl4JSONArray.length()>=2) {
												meatDish = lvl4JSONArray.getJSONObject(0).getString(Constants.JSON_TAG_MENU_DESCRICAO);
												fishDish = lvl4JSONArray.getJSONObject(1).getString(Constants.JSON_TAG_MENU_DESCRICAO);
											}
											description += "<b><u>"+date+"</u></b><br><br>";
											description += "<b>"+context.getString(R.string.meat)+":</b> "+meatDish+"<br><br>";
											description += "<b>"+context.getString(R.string.fish)+":</b> "+fishDish+"<br><br>";
										}
										else
											if(institutionId==4) {
												// Same layout as id 1, except the fourth dish is
												// labelled diet instead of soup.
												if(lvl4JSONArray.length()>=4) {
													meatDish = lvl4JSONArray.getJSONObject(0).getString(Constants.JSON_TAG_MENU_DESCRICAO);
													fishDish = lvl4JSONArray.getJSONObject(1).getString(Constants.JSON_TAG_MENU_DESCRICAO);
													vegetarianDish = lvl4JSONArray.getJSONObject(2).getString(Constants.JSON_TAG_MENU_DESCRICAO);
													dietDish = lvl4JSONArray.getJSONObject(3).getString(Constants.JSON_TAG_MENU_DESCRICAO);
												}
												description += "<b><u>"+date+"</u></b><br><br>";
												description += "<b>"+context.getString(R.string.meat)+":</b> "+meatDish+"<br><br>";
												description += "<b>"+context.getString(R.string.fish)+":</b> "+fishDish+"<br><br>";
												description += "<b>"+context.getString(R.string.vegetarian)+":</b> "+vegetarianDish+"<br><br>";
												description += "<b>"+context.getString(R.string.diet)+":</b> "+dietDish+"<br><br>";
											}
											else
												if(institutionId==5) {
													if(lvl4JSONArray.length()>=2) {
														meatDish = lvl4JSONArray.getJSONObject(0).getString(Constants.JSON_TAG_MENU_DESCRICAO);
														fishDish = lvl4JSONArray.getJSONObject(1).getString(Constants.JSON_TAG_MENU_DESCRICAO);
													}
													description += "<b><u>"+date+"</u></b><br><br>";
													description += "<b>"+context.getString(R.string.meat)+":</b> "+meatDish+"<br><br>";
													description += "<b>"+context.getString(R.string.fish)+":</b> "+fishDish+"<br><br>";
												}
								}
								else
									if(menuState.equals(Constants.MENU_CLOSED)) {
										description += "<b><u>"+date+"</u></b><br><br>";
										description += "<i>"+context.getString(R.string.menu_closed)+"</i><br><br>";
									}
								// Extra break that separates consecutive entries when several
								// descriptions are shown together.
								description += "<br>";
								// a data da ementa ("dd-MM-yyyy") e guardada tambem como unix timestamp
								long dateTime = 0;
								SimpleDateFormat sdfMenuFeup = new SimpleDateFormat("dd-MM-yyyy");
								Date parsedDate = sdfMenuFeup.parse(dateNotification);
								// Parsing a date with no time gives midnight in the default time
								// zone, in milliseconds; the widget looks menus up with the same
								// value.
								dateTime = parsedDate.getTime();  // converte a data de criacao da ementa para unix timestamp
								dbHelper.createMenu(-1, date, description, dateTime, institutionId);  // cria um novo objecto Menu na base de dados SQLite
							}
						}
					}
					// Only marks the work as complete; the commit itself happens in endTransaction
					// in the finally block.
					dbHelper.getSQLiteDatabase().setTransactionSuccessful();
					// a activity InstitutionMenuActivity so e terminada se existirem menus para o restaurante seleccionado
					if(context instanceof InstitutionMenuActivity) {
						// Runs inside the still-open transaction, so it sees the rows just
						// inserted; the screen is reopened through the main activity only if the
						// selected institution now has menus.
						if(dbHelper.getMenusByInstitutionId(((InstitutionMenuActivity)context).institutionId).size()>0) {
							((InstitutionMenuActivity)context).finish();
							if(ApplicationGlobals.getInstance().ctxMenuFeup!=null) {
								((MenuFeupActivity)ApplicationGlobals.getInstance().ctxMenuFeup).callSelectedInstitutionActivity(((InstitutionMenuActivity)context).institutionId);
							}
						}
					}	
				}
				// Started after any non-null response, including an empty array.
				context.startService(new Intent(context,MenuService.class));
			}
		}
		catch(JSONException jsonEx) {
			Log.e(DownloadURL.class.getName(),jsonEx.getMessage());
		}
		catch(Exception ex) {
			Log.e(DownloadURL.class.getName(),ex.getMessage());
		}
		finally {
			if(dbHelper!=null) {
				// Commits if the transaction was marked successful, otherwise rolls back, then
				// closes the helper.
				dbHelper.getSQLiteDatabase().endTransaction();
				dbHelper.close();
			}
		}
		this.progressDialog.dismiss();
	}
	
}
