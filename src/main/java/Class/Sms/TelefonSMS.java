/*
 * Opens the device's messaging app with a MesajDto's phone number as recipient and its text
 * prefilled, through one lazily created shared instance.
 */
package Class.Sms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import data.MesajDto;

class TelefonSMS {
	private static TelefonSMS telefonSMS = null;

	private TelefonSMS() {

	}

	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static TelefonSMS GetInstance() {
		if (telefonSMS == null) {
			telefonSMS = new TelefonSMS();
		}

		return telefonSMS;
	}

	// SEND_SMS izni istenmiyor: mesaj telefonun kendi SMS uygulamasinda acilir, kullanici gonderir.
	public void sendMessage(Activity activity, MesajDto mesajDto) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mesajDto.getTelefonNo()));
		intent.putExtra("sms_body", mesajDto.toString());
		activity.startActivity(intent);
	}
}
