/*
 * Reads a SHA-1 digest out of a WebView SslCertificate by reflection, and shows a modal dialog
 * when a page reports an SSL error. The dialog's negative, neutral and positive buttons and its
 * key handling go to listener classes that receive this manager, the SslErrorHandler and the
 * context. The created dialog is kept in the public dialogs field, and isCancel is a public flag,
 * so both are open to those listeners.
 */
package com.tormevex.sdk.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.tormevex.sdk.other.CertErrorStrings;
import com.tormevex.sdk.other.CertKeyListener;
import com.tormevex.sdk.other.CertNegativeClickListener;
import com.tormevex.sdk.other.CertNeutralClickListener;
import com.tormevex.sdk.other.CertPositiveClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;

public class SSLManager {
	public boolean isCancel;
	public AlertDialog dialogs;

	/**
	 * Returns an empty string when any reflective step fails, because the catch swallows every
	 * exception. Otherwise it returns the string from the private getDigest method, called on the
	 * private mX509Certificate field with the algorithm name SHA1.
	 */
	public CharSequence invokeHideMethod(SslCertificate sslCertificate,
			Context mContext) {
		String digest = "";
		try {
			Field field = Class.forName(
					SslCertificate.class.getName()).getDeclaredField("mX509Certificate");
			field.setAccessible(true);
			Object x509Certificate = field.get(sslCertificate);
			
			Method getDigest = Class.forName(
					sslCertificate.getClass().getName()).getDeclaredMethod("getDigest",
					new Class[] { X509Certificate.class,
							String.class });
			getDigest.setAccessible(true);
			digest = (String) getDigest.invoke(sslCertificate, new Object[] {
					x509Certificate, "SHA1" });
		
		} catch (Exception e) {
			
		}
		return digest;
	}

	@SuppressLint("NewApi")
	public void showCertError(final SslErrorHandler handler, SslError error,
			final Context context) {
		CertErrorStrings strings = CertErrorStrings.of(context);
		error.getCertificate();
		// The title, message and button texts all come from CertErrorStrings for this context, and
		// the neutral listener also gets those strings and the SslError.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(strings.title);
		builder.setMessage(strings.message);
		builder.setNegativeButton(strings.negativeText,
				new CertNegativeClickListener(this, handler, context));
		builder.setOnKeyListener(new CertKeyListener(this, handler, context));
		builder.setNeutralButton(strings.neutralText,
				new CertNeutralClickListener(this,context, strings, error)).setPositiveButton(
				strings.positiveText,
				new CertPositiveClickListener(this, handler));
		dialogs = builder.create();
		// A tap outside the dialog does not dismiss it, so it closes only through its buttons or
		// what the key listener does.
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();

	}
}
