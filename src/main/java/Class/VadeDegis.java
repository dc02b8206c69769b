/*
 * Shifts a year-month-day date string forward by the stored day count and returns it in
 * day-month-year order, but only when the option code is 17; any other code returns the input
 * unchanged.
 */
package Class;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VadeDegis {
	private String vade;
	private int eklenecekGun;
	private int vadeSecenekleri;

	public VadeDegis(int vadeSecenekleri, int eklenecekGun) {
		this.vadeSecenekleri = vadeSecenekleri;
		this.eklenecekGun = eklenecekGun;
	}

	public String vadeDegis(String seciliTarih) {
		if (vadeSecenekleri == 17) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();

			try {
				// If parsing fails, the calendar keeps the current time, so the days are added to
				// today instead.
				calendar.setTime(format.parse(seciliTarih));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar.add(Calendar.DATE, eklenecekGun);
			SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
			seciliTarih = format1.format(calendar.getTime());
		}
		return seciliTarih;
	}
	
}
