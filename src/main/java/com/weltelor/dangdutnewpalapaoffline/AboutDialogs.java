package com.weltelor.dangdutnewpalapaoffline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {
    /**
     * Returns the dialog created but not shown, so the caller has to call show on it.
     */
    static AlertDialog create2(Context context) {
        String title = context.getString(R.string.about_dialog_title, new Object[] {context.getString(R.string.app_name)});
        // The one themed context is used for both inflating and the builder, so the content view
        // and the dialog frame share the AboutDialog style.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View v = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView tv = (TextView)v.findViewById(R.id.app_version);
        if (tv != null) {
            tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[] {getAppVersion(context)})));
        }
        tv = (TextView)v.findViewById(R.id.app_developer);
        if (tv != null) {
            // The developer argument is HTML bold markup, and Html.fromHtml renders it as bold
            // text rather than showing the tags.
            tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[] {"<b>exampledev</b>"})));
            tv.setVisibility(View.VISIBLE);
        }
        tv = (TextView)v.findViewById(R.id.build_version);
        if (tv != null) {
            tv.setText(context.getString(R.string.about_dialog_build_version, new Object[] {"4.6.2/336"}));
        }
        tv = (TextView)v.findViewById(R.id.copyright);
        if (tv != null) {
            tv.setText(context.getString(R.string.about_dialog_copyright, new Object[] {"2016"}));
        }
        View separator = v.findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }
        // The three branding views and the custom text are hidden, while the separator above them
        // is made visible.
        View andromo = v.findViewById(R.id.about_andromo);
        if (andromo != null) {
            andromo.setVisibility(View.GONE);
        }
        View andromoLogo = v.findViewById(R.id.andromo_logo);
        if (andromoLogo != null) {
            andromoLogo.setVisibility(View.GONE);
        }
        View andromoBanner = v.findViewById(R.id.andromo_banner);
        if (andromoBanner != null) {
            andromoBanner.setVisibility(View.GONE);
        }
        tv = (TextView)v.findViewById(R.id.custom_text);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
        // The analytics notice is hidden whatever AnalyticsConfig.init sets up.
        AnalyticsConfig.init();
        View na = v.findViewById(R.id.analytics_notice);
        if (na != null) {
            na.setVisibility(View.GONE);
        }
        // The OK button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext).setTitle(title).setView(v).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon);
        return builder.create();
    }

    /**
     * Returns the package's versionName, or the empty string when the lookup throws
     * NameNotFoundException.
     */
    private static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }
}
