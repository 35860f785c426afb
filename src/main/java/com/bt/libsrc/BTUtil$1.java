package com.bt.libsrc;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Properties;

final class BTUtil$1 extends AsyncTask {
    Context context;
    String query;

    protected Object doInBackground(Object[] params) {
        return fetchProperties(params);
    }

    protected void onPostExecute(Object prop) {
        handleVersionResult((Properties) prop);
    }

    protected Properties fetchProperties(Object... param) {
        System.out.println("Checking new version:");

        return BTUtil.fetchVersionProperties(query, context);
    }

    protected void handleVersionResult(Properties prop) {
        if (prop != null) {
            String version = prop.getProperty("version");
            String updateFlag = prop.getProperty("update");

            BTUtil.saveAdmobSettings(prop, context);


            try {
                boolean update = (updateFlag != null && "1".equals(updateFlag
                        .trim()));

                System.out.println("New version: " + version + " update: "
                        + updateFlag);

                boolean fromDeveloper = updateFlag != null
                        && "2".equals(updateFlag.trim());

                boolean justFeedback = updateFlag != null
                        && "3".equals(updateFlag.trim());

                String lastMsg = prop.getProperty("msg");

                if (BTUtil.getPrefs(context).getString(
                        "msg",
                        "").equals(
                        lastMsg)
                        || lastMsg == null || lastMsg.length() <= 6) {

                    if (version != null
                            && Integer.parseInt(version) > BTUtil
                            .getVersionCode(context)
                            ) {
                        boolean verDontAskAgain = BTUtil.getPrefs(
                                context).getBoolean("verDontaskAgain",
                                false);
                        if (update) {
                            BTUtil.showUpdateOnlyDialog(context, "Update Available",
                                    "Whats New? \n\n" + prop
                                            .getProperty("changes"));
                        } else if (!verDontAskAgain) {
                            BTUtil.showUpdateDialog(context, "Update Available",
                                    "Whats New? \n\n" + prop
                                            .getProperty("changes"));
                        }

                    }
                } else {
                    if (fromDeveloper) {
                        BTUtil.showShareDialog(context, lastMsg);
                    } else if (justFeedback) {
                        BTUtil.showFeedbackDialog(context, lastMsg);
                    } else {
                        BTUtil.showMessageDialog(context, "Message From Server", lastMsg);
                        BTUtil.getPrefs(context).edit()
                                .putString("msg", lastMsg).commit();

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
