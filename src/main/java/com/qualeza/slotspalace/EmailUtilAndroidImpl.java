/*
 * Opens the device's mail apps from within the app. sendEmail launches a mailto SENDTO intent with
 * a subject and an optional body. sendEmailWithAttachment launches a chooser for a SEND intent
 * whose attachment is a content URI served by AttachmentContentProvider. Both start the intent
 * only when AppActivity.getActivity() is non-null, and they log failures without rethrowing.
 */
package com.qualeza.slotspalace;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class EmailUtilAndroidImpl {

    public static void sendEmail(String to, String subject)
    {
        sendEmail(to, subject, null);
    }

    /**
     * Logs the type of each account AccountManager reports and returns false in every case.
     */
    public static boolean isEmailSetup() {
        Account[] accounts = AccountManager.get(AppActivity.getAppContext())
                .getAccounts();
        for (Account account : accounts) {
            Log.e("EMAIL", account.type);
        }
        return false;
    }


    public static void sendEmail(String to, String subject, String emailtext)
    {
        try {
            isEmailSetup();
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            if(emailtext != null)
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailtext);

            // The recipient goes in the mailto URI rather than in EXTRA_EMAIL.
            emailIntent.setData(Uri.parse("mailto:" + to));
            // NEW_TASK lets the intent start even from a context that is not an activity.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if(AppActivity.getActivity() != null)
                AppActivity.getActivity().startActivity(emailIntent);
        }
        catch (Exception e) {
            // Reached when no installed app handles the intent, such as on
            // ActivityNotFoundException, and it logs the failure in place of crashing.
            Log.e("EMAIL", "No email sending activity has been setup", e);
        }
    }


    public static void sendEmailWithAttachment(String to, String subject, String emailtext, String filepath)
    {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("application/image");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if(emailtext != null)
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailtext);


            Log.d("SENDMAIL", "File attachment " + filepath);

            Uri apkURI = Uri.parse("content://" + AttachmentContentProvider.AUTHORITY + filepath);

            emailIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            if(AppActivity.getActivity() != null)
                AppActivity.getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (Exception e) {
            Log.e("EMAIL", "No email sending activity has been setup", e);
        }
    }

}
