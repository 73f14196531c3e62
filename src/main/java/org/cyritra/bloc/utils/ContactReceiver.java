package org.cyritra.bloc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.model.Contact;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.entry.BaseResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's side of the "org.cyritra.bloc" broadcast of type 6, which a web page's reportedContact
 * sends once the contacts may be read: it reads them, uploads them (contacts/upload) and answers
 * the page by "org.cyritra.bloc.contact" with "result", 0 when they were stored, 1 otherwise.
 * BlocManager registers it in the game's process from init to destroy.
 */
public class ContactReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getIntExtra("type", 0) != 6) {
            return;
        }
        CommonUtils.runAsync(new Callable<BaseResponse>() {
            @Override
            public BaseResponse call() throws Exception {
                JSONArray contacts = new JSONArray();
                for (Contact contact : readContacts(context)) {
                    contacts.put(new JSONObject().put("name", contact.getName()).put("phone", contact.getPhone()));
                }
                return new ConnectionUtil(context).doRequestWithParams(BaseResponse.class,
                        UrlConfig.UrlPath.UPLOAD_CONTACTS.fullUrl(), 1, "contacts", contacts.toString());
            }
        }, new CallBack<BaseResponse>() {
            @Override
            public void onCall(BaseResponse result) {
                Intent answer = new Intent("org.cyritra.bloc.contact");
                answer.putExtra("result", result != null && result.isSuccess() ? 0 : 1);
                context.sendBroadcast(answer);
            }
        });
    }

    /** The phone numbers of the device's contacts, one Contact each. */
    private static List<Contact> readContacts(Context context) {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return contacts;
    }
}
