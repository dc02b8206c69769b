/*
 * Sends a MesajDto as an SMS by building an HTTP GET URL and handing it to PostaGuverciniAsync,
 * which is started with execute. The message length, the phone number and the stored credentials
 * are checked in that order. Each failure shows a dialog or a toast, depending on showDialogs, and
 * stops without sending. A connection is opened only when none is passed, and only that one is
 * closed.
 */
package Class.Sms;

import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.MesajDto;
import data.Sqlite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class PostaGuvercini {
	private static PostaGuvercini postaGuvercini = null;

	private PostaGuvercini() {

	}

	public static PostaGuvercini GetInstance() {
		if (postaGuvercini == null) {
			postaGuvercini = new PostaGuvercini();
		}
		
		return postaGuvercini;
	}
	
	/**
	 * Always uses type "tr", so the phone number must be 10 characters.
	 */
	public void sendMessage(Activity activity,Sqlite sqlite,MesajDto mesajDto,boolean showDialogs) {
		sendMessage(activity, sqlite, "tr", mesajDto, showDialogs);
	}

	public void sendMessage(Activity activity,Sqlite sqlite,String type,MesajDto msjDto,boolean showDialogs) {
		// A null or blank type means "tr". Only exactly "az" selects the 9-character rule and the
		// other host; every other value is treated like "tr".
		if (type == null || type.trim().isEmpty()) type = "tr";

		String message = msjDto.toString();
		// The limit applies to the toString length: 480 characters pass and 481 are rejected.
		if (message.length() > 480) {
			if(showDialogs)
				Genel.mesajVer(activity.getString(R.string.hata), activity.getString(R.string.mesajCokUzun), activity);
			else
				Toast.makeText(activity, activity.getString(R.string.mesajCokUzun), Toast.LENGTH_LONG).show();
			return;
		}

		// The number is trimmed before the length check, so surrounding spaces do not count; only
		// the length is checked, not the characters.
		String gsm = msjDto.getTelefonNo(type).trim();
		if (type.equals("az")) {
			if (gsm.length() != 9) {
				if(showDialogs)
					Genel.mesajVer(activity.getString(R.string.hata), activity.getString(R.string.carideTanimliTelefonNumarasiBulunamadi), activity);
				else
					Toast.makeText(activity, activity.getString(R.string.carideTanimliTelefonNumarasiBulunamadi), Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			if (gsm.length() != 10) {
				if(showDialogs)
					Genel.mesajVer(activity.getString(R.string.hata), activity.getString(R.string.carideTanimliTelefonNumarasiBulunamadi), activity);
				else
					Toast.makeText(activity, activity.getString(R.string.carideTanimliTelefonNumarasiBulunamadi), Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		boolean sonlandir=false;
		if(sqlite==null){
			sqlite=new Sqlite();
			sqlite.connect();
			sonlandir=true;
		}
		// Only the first row of FIRMASABITLERI is read. An empty table leaves both values empty
		// and leads to smsBilgileriBulunamadi.
		Cursor c=sqlite.getDtb().rawQuery("SELECT SMS_KULLANICI,SMS_SIFRE FROM FIRMASABITLERI",null);
		String user="";
		String pass="";
		if(c.getCount()>0 && c.moveToNext()){
			user=c.getString(c.getColumnIndex("SMS_KULLANICI"));
			pass=c.getString(c.getColumnIndex("SMS_SIFRE"));
		}
		c.close();
		
		if(user==null||user.trim().isEmpty()||pass==null||pass.trim().isEmpty()){
			if(showDialogs)
				Genel.mesajVer(activity.getString(R.string.hata), activity.getString(R.string.smsBilgileriBulunamadi), activity);
			else
				Toast.makeText(activity, activity.getString(R.string.smsBilgileriBulunamadi), Toast.LENGTH_LONG).show();
			if(sonlandir)sqlite.disconnect();
			return;
		}
		String encodedMesaj = "";
		try {
			// Text, user and password are form-encoded in ISO-8859-9, so spaces become '+'. The
			// gsm value is appended as it is.
			encodedMesaj = URLEncoder.encode(message, "ISO-8859-9");
		} catch (UnsupportedEncodingException e) {
			if(showDialogs)
				Genel.mesajVer(activity.getString(R.string.hata), "Message encoder error", activity);
			else
				Toast.makeText(activity, "Message encoder error", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}
		String smsUserName = "";
		try {
			smsUserName = URLEncoder.encode(user, "ISO-8859-9");
		} catch (UnsupportedEncodingException e) {
			if(showDialogs)
				Genel.mesajVer(activity.getString(R.string.hata), "Message encoder error (smsUserName)", activity);
			else
				Toast.makeText(activity, "Message encoder error (smsUserName)", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}

		String smsPassword = "";
		try {
			smsPassword = URLEncoder.encode(pass, "ISO-8859-9");
		} catch (UnsupportedEncodingException e) {
			if(showDialogs)
				Genel.mesajVer(activity.getString(R.string.hata), "Message encoder error (smsPassword)", activity);
			else
				Toast.makeText(activity, "Message encoder error (smsPassword)", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}
		
		// The host label depends on type; the path and parameters are the same for both.
		StringBuilder builder = new StringBuilder("http://www.");
		if (type.equals("az"))
			builder.append("poctgoyercini");
		else
			builder.append("postaguvercini");

		builder.append(".com/api_http/sendsms.asp?user=").append(smsUserName).append("&password=").append(smsPassword).append("&gsm=").append(gsm).append("&text=").append(encodedMesaj);

		PostaGuverciniAsync async = new PostaGuverciniAsync(activity, builder.toString(), showDialogs);

		// The task receives only the URL string, not sqlite, so the connection can be closed right
		// after the request is started.
		async.execute();
		if(sonlandir)sqlite.disconnect();
	}
}
