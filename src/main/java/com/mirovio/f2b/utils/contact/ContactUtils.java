/*
 * Builds one batch of ContentProvider inserts for a new contact: a raw contact row first, then a
 * data row for each non-empty field, all linked to it by back reference and applied in one
 * applyBatch call. The photo is a separate step: saveContactPhoto downloads the URL into the temp
 * folder under its cache name, and saveContact later reads the file at that same path.
 * saveContactPhoto must therefore run first, with the same URL, for the photo to be included.
 * Errors from the batch reach the caller.
 */
package com.mirovio.f2b.utils.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.mirovio.f2b.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Saves a contact into the phone's address book. Runs off the main thread (the JS bridge), so the
 * photo is downloaded here.
 */
public class ContactUtils {

	/**
	 * Downloads the photo into the temp folder, where saveContact picks it up. A failed download
	 * leaves the contact without a photo.
	 */
	public static void saveContactPhoto(Activity activity, String url) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new URL(url).openStream();
			out = new FileOutputStream(photoFile(url));
			FileUtils.copyStream(in, out);
		} catch (IOException e) {
			// Removes a partly written file, so readPhoto finds nothing and the contact is saved
			// without a photo rather than with broken bytes.
			photoFile(url).delete();
		} finally {
			FileUtils.close(in);
			FileUtils.close(out);
		}
	}

	public static void saveContact(Activity activity, ContactInfo info)
			throws RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Must stay the first operation: every data row refers back to index 0 for its raw contact
		// ID.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		addData(ops, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, info.getName());
		// The phone is saved as the mobile type and the email as the work type; like addData's
		// fields, both are skipped when empty.
		if (!TextUtils.isEmpty(info.getPhone())) {
			ops.add(dataInsert(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, info.getPhone())
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		}
		if (!TextUtils.isEmpty(info.getEmail())) {
			ops.add(dataInsert(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, info.getEmail())
					.withValue(Email.TYPE, Email.TYPE_WORK).build());
		}
		addData(ops, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, info.getCompany());
		// No photo URL, no file, or an unreadable file all give null, and the photo row is left
		// out.
		byte[] photo = TextUtils.isEmpty(info.getPhotoUrl()) ? null : readPhoto(photoFile(info.getPhotoUrl()));
		if (photo != null) {
			ops.add(dataInsert(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, photo).build());
		}
		activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	private static void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value) {
		if (!TextUtils.isEmpty(value)) {
			ops.add(dataInsert(mimeType).withValue(column, value).build());
		}
	}

	/**
	 * A data row of the raw contact inserted first in the batch.
	 */
	private static ContentProviderOperation.Builder dataInsert(String mimeType) {
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimeType);
	}

	private static File photoFile(String url) {
		return new File(FileUtils.getTempDir(), FileUtils.getFileName(url));
	}

	private static byte[] readPhoto(File file) {
		if (!file.exists()) {
			return null;
		}
		try {
			return FileUtils.readBytes(file);
		} catch (IOException e) {
			return null;
		}
	}
}
