/*
 * Holds per-hospital settings as single-entry lists chosen by a zone index, and sets an activity's
 * title bar text from its class name. It also offers static helpers for number checks, item
 * dialogs and filling an XML asset template. Every list-backed getter builds its list anew and
 * indexes it, so the zone index must match a list position.
 */
package com.dradetor.library.SubFunction;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.data.HospMapItem;
import com.dradetor.library.data.HospitalItem;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class CommonList {

    /**
     * Zone index shared by the list-backed getters. Each list holds one entry, so only 0 returns a
     * value and any other index makes get throw IndexOutOfBoundsException.
     */
    private int selectZone = 0;
    private List<HospitalItem> hospitalItemList;

    public int getSelectZone() {
        return selectZone;
    }

    public void setSelectZone(int selectZone) {
        this.selectZone = selectZone;
    }

    public List<HospitalItem> getHospitalItemList() {
        return hospitalItemList;
    }

    public void setHospitalItemList(List<HospitalItem> hospitalItemList) {
        this.hospitalItemList = hospitalItemList;
    }

    /**
     * 依目前畫面的類別名稱設定標題列的功能名稱
     */
    public void setupTheme(Activity activity) {
        // The activity's layout must contain a view with the functionName id, since setText is
        // called on the result without a check.
        TextView textView = (TextView)activity.findViewById(R.id.functionName);

        // getSimpleName drops the package, so matching is on the bare class name; a renamed or
        // unlisted activity falls through to the default title.
        String activityClassName = activity.getClass().getSimpleName();
        String projectInfo;
        switch (activityClassName) {
            case "OnLineClinicHourList":
            case "OnLineBookingSetupDataInput":
                projectInfo = "線上掛號";
                break;
            case "OnLineBookingList":
            case "OnLineBookingReaderDataInput":
                projectInfo = "查詢掛號";
                break;
            case "OnLineBookingFirstClinic":
                projectInfo = "初診掛號";
                break;
            case "AppHospMapInfoList":
            case "FloorGuide":
                projectInfo = "樓層簡介";
                break;
            case "Register":
                projectInfo = "看診進度";
                break;
            case "Bus":
                projectInfo = "公車資訊";
                break;
            case "Map":
                projectInfo = "交通資訊";
                break;
            case "WebNews":
            case "NewsContent":
            case "News":
                projectInfo = "新聞中心";
                break;
            case "Team":
            case "WebTeam":
                projectInfo = "醫療團隊";
                break;
            case "Setup":
            case "SetupAddNewDataInput":
                projectInfo = "系統設定";
                break;
            case "Info":
                projectInfo = "系統資訊";
                break;
            case "FansClub":
                projectInfo = "粉絲專頁";
                break;
            case "PersonalRecord":
                projectInfo = "個人紀錄";
                break;
            default:
                projectInfo = "沒有設定";
                break;
        }
        textView.setText(projectInfo);
    }

    public String getName() {
        return "示範醫療中心";
    }

    public String getHospitalAlias() {
        ArrayList<String> array = new ArrayList<String>();
        array.add("示範醫療中心");

        return array.get(selectZone);
    }

    public String getHospitalID() {
        return "0";
    }

    public String getNewsUrl() {
        ArrayList<String> array = new ArrayList<String>();
        array.add("https://news.example/feed.php?aid=301&type=rss2");
        return array.get(selectZone);
    }

    public String getMemoUrl() {
        ArrayList<String> array = new ArrayList<String>();
        array.add("https://storage.example/team/FYH/memo.txt");
        return array.get(selectZone);
    }

    public String getMemoString() {
        ArrayList<String> array = new ArrayList<String>();
        array.add("/doctor/memo.txt");
        return array.get(selectZone);
    }

    /**
     * Uses its parameter, not the selectZone field, to pick the entry; only 0 is in range.
     */
    public String getRemindUrl(int selectZone) {
        ArrayList<String> array = new ArrayList<String>();
        array.add("http://203.0.113.21:8080/SISDBHServer/");
        return array.get(selectZone);
    }

    /**
     * 使用者資訊面板裡所使用的號碼單位的名稱
     * */
    public String getRemindUnitName(int selectZone) {
        ArrayList<String> array = new ArrayList<String>();
        array.add("公立示範醫療中心");

        return array.get(selectZone);
    }

    public HospMapItem getHospMapItem() {
        ArrayList<HospMapItem> array = new ArrayList<HospMapItem>();
        array.add(new HospMapItem(new LatLng(24.242597, 120.725355), "公立示範醫療中心", "000示範市示範區示範路1號"));
        return array.get(selectZone);
    }


    /**
     * Treats as numeric anything Double.parseDouble accepts, which includes forms such as "1e3", "
     * 12 ", "NaN" and "Infinity". A null argument throws NullPointerException, which is not caught
     * here.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Not cancelable, so back presses and outside taps do nothing. The dialog closes only on an
     * item tap or on the neutral button, whose null listener just dismisses it.
     */
    public static void showItemsDialog(final Context context,final String title,String[] itemArray, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(itemArray, listener)
                .setNeutralButton("取消", null)
                .setCancelable(false)
                .show();
    }

    /**
     * Parses the named asset as XML, replaces the text of the first element whose tag equals each
     * map key, then serializes the whole document back to a string. A null map yields the asset
     * unchanged in serialized form, and parse, I/O or transform errors are printed and give an
     * empty string. A key with no matching element makes item(0) return null, and the
     * NullPointerException from setTextContent is not caught by these handlers.
     */
    public static String getXMLString(String fileName,HashMap<String,String> changeDataDict) {
        StringWriter stringWriter = new StringWriter();

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document;
            // try-with-resources closes the asset stream on every exit, including the early return
            // after serialization.
            try (InputStream is = ApplicationShare.getAppContext().getResources().getAssets().open(fileName)) {
                document = documentBuilder.parse (is);

                // 以 TagName 找到節點並替換內容
                if (changeDataDict != null) {
                    for (String key : changeDataDict.keySet()) {
                        // Only the first element with the tag is changed; e.g. a map {name: A}
                        // applied to a file with two name elements alters just the first.
                        Node node = document.getElementsByTagName(key).item(0);
                        node.setTextContent(changeDataDict.get(key));
                    }
                }

                TransformerFactory tff = TransformerFactory.newInstance();
                Transformer tf;
                try {
                    // newTransformer with no stylesheet gives an identity transform, copying the
                    // DOM to the writer unchanged.
                    tf = tff.newTransformer();
                    Source source = new DOMSource(document);
                    Result result = new StreamResult(stringWriter);
                    tf.transform(source,result);
                    return stringWriter.getBuffer().toString();
                } catch (TransformerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (IOException e) {
                e.printStackTrace();

            } catch (SAXException e) {
                e.printStackTrace();
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();

        }
        // Reached only after one of the exceptions above was caught.
        return "";
    }
}
