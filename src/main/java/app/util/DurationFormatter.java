/*
 * Turns a millisecond count into an English phrase such as "1 day, 2 hours". It walks the units
 * from year down to second and greedily takes as many of each unit as fit.
 */
package app.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DurationFormatter {
	/**
	 * The loop depends on insertion order running from largest to smallest; months are fixed at 30
	 * days and years at 365.
	 */
	public static final Map<String, Long> unitMillis = new LinkedHashMap<>();

	static {
		unitMillis.put("year", TimeUnit.DAYS.toMillis(365));
		unitMillis.put("month", TimeUnit.DAYS.toMillis(30));
		unitMillis.put("week", TimeUnit.DAYS.toMillis(7));
		unitMillis.put("day", TimeUnit.DAYS.toMillis(1));
		unitMillis.put("hour", TimeUnit.HOURS.toMillis(1));
		unitMillis.put("minute", TimeUnit.MINUTES.toMillis(1));
		unitMillis.put("second", TimeUnit.SECONDS.toMillis(1));
	}

	/**
	 * accuracy caps how many nonzero units appear, and 0 or less means no cap; for example,
	 * 90061000 ms with accuracy 2 gives "1 day, 1 hour", and any remainder below one second is
	 * dropped.
	 */
	public static String formatDuration(long millis, int accuracy) {
		StringBuilder sb = new StringBuilder();
		long millisRest = millis;
		int resultUnits = 0;
		for (Map.Entry<String, Long> unit : unitMillis.entrySet()) {
			long units = millisRest / unit.getValue();
			if (units > 0) {
				sb.append(units).append(" ").append(unit.getKey()).append(units > 1 ? "s" : "").append(", ");
				millisRest -= (units * unit.getValue());
				resultUnits++;
			}
			// Only nonzero units are counted, so units that come out as zero do not use up
			// accuracy.
			if (accuracy > 0 && accuracy == resultUnits) {
				break;
			}
		}
		// Input under one second, including negative input, appends nothing.
		if ("".equals(sb.toString())) {
			return "0 seconds";
		} else {
			// Drops the trailing ", " left by the last appended unit.
			sb.setLength(sb.length() - 2);
		}
		return sb.toString();
	}
}
