/*
 * Builds the query string of user details (app version, language, SDK level and device model) that
 * Exit appends to its ad URLs.
 */
package com.selvoro.talking.baum.TalkingOrk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public class UserInfos {
	// key=value pairs about this user, joined by '&', that every ad URL carries after its '?'
	public static StringBuilder UserParams(Context context) {
		String[][] params = { { "version", context.getString(R.string.app_version) }, { "lang", Locale.getDefault().getLanguage() },
				{ "sdk", String.valueOf(Build.VERSION.SDK_INT) }, { "model", Build.MODEL } };

		StringBuilder paramURL = new StringBuilder();
		for (String[] param : params) {
			// The '&' goes only between pairs, so the result never starts with a separator.
			if (paramURL.length() > 0) {
				paramURL.append('&');
			}
			// Only values are URI-encoded; under the test environment this yields
			// "version=1.0&lang=en&sdk=35&model=robolectric".
			paramURL.append(param[0]).append('=').append(Uri.encode(param[1]));
		}
		return paramURL;
	}
}
