/*
 * Sends a call request to a server by HTTP GET, parses the XML reply into an Ncresp and stores
 * call history through a DAO, notifying registered Consumers of each stored record. One lazily
 * created instance holds the listener list, the DAO and a state flag that drops a new request
 * while one is in flight. CallRecordFragment calls requestCallInfo and, in its consumer,
 * addCallRecord, whose notice makes the fragment reload.
 */
package com.just.call.ui.netcall;

import android.app.Activity;

import com.just.call.CallHistoryDao;
import com.just.call.app.CallRecordManager;
import com.just.call.entity.CallRecord;
import com.just.call.mvp.model.Ncresp;
import com.just.call.ui.callback.Consumer;
import com.just.core.basic.helper.SnackbarHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class NetCallManager {
    /**
     * Created lazily by getInstance; every caller shares its listeners, DAO and request state.
     */
    private static NetCallManager instance = null;
    public ArrayList<Consumer> listeners = new ArrayList<>();
    /**
     * Looked up from CallRecordManager's database helper once, when the instance is built, not on
     * each use.
     */
    public CallHistoryDao callHistoryDao
            = CallRecordManager.getInstance().getDbHelper().daoSession.callHistoryDao;
    /**
     * Starts at -1, matching neither constant; requestCallInfo sets it to loadingState and
     * onFinished sets it to doneState.
     */
    private int requestState = -1;
    private int loadingState = 0;
    private int doneState = 1;
    /**
     * Resolved once, when the instance is built, so the call.server property must be set before
     * the first getInstance call.
     */
    private String url = server("https://netcall.example/ptt/pttAPI/netcall");

    private NetCallManager() {
    }

    /**
     * The system property call.server (scheme://host:port), when set, takes the place of the
     * address's scheme and host; unset, the address stays as given.
     */
    public static String server(String url) {
        String server = System.getProperty("call.server");
        // The pattern matches the scheme, "://" and everything up to the first slash, so the path
        // after it is kept.
        return server == null ? url : url.replaceFirst("^\\w+://[^/]+", server);
    }

    /**
     * Builds an Ncresp from the direct children of the XML root named desc, result, recid, time
     * and shownum, reading each one's first child text; a result child holding 0 and a desc child
     * holding ok give result 0 and desc ok. A child with no text or a non-numeric integer is
     * skipped, leaving that field unset. Returns null when the parser cannot be built or the text
     * is not well-formed XML.
     */
    public static Ncresp parseResponse(String result) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止DOCTYPE声明，防止外部实体注入
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 当前解析器不支持该特性
        }
        factory.setExpandEntityReferences(false);
        try {
            //创建documentBuilder对象
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();

            //documentBuilder对象的parse方法解析xml文件返回document对象
            Document document = documentBuilder.parse(new ByteArrayInputStream(result.getBytes()));

            //获取根节点
            Element root = document.getDocumentElement();

            //返回值为NodeList表示节点集合
            NodeList nodes = root.getChildNodes();

            Ncresp response = new Ncresp();

            for (int i = 0; i < nodes.getLength(); i++) {
                //获取节点对象
                Node node = nodes.item(i);
                //判断节点名称
                // text节点有时会获取不到
                try {
                    if (node.getNodeName().equals("desc")) {
                        response.setDesc(node.getFirstChild().getNodeValue());
                    }
                    if (node.getNodeName().equals("result")) {
                        response.setResult(Integer.parseInt(node.getFirstChild().getNodeValue()));
                    }
                    if (node.getNodeName().equals("recid")) {
                        response.setRecid(Integer.parseInt(node.getFirstChild().getNodeValue()));
                    }
                    if (node.getNodeName().equals("time")) {
                        response.setTime(Integer.parseInt(node.getFirstChild().getNodeValue()));
                    }
                    if (node.getNodeName().equals("shownum")) {
                        response.setShownum(node.getFirstChild().getNodeValue());
                    }

                } catch (Exception e) {

                }
            }

            return response;

        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static NetCallManager getInstance() {
        if (instance == null)
            instance = new NetCallManager();
        return instance;
    }

    /**
     * Returns at once, with no callback, while an earlier request is still loading; otherwise
     * sends account and called as query parameters.
     */
    public final void requestCallInfo(Activity activity, String account, String called, final Consumer consumer) {

        // 正在请求中时不重复发起
        if (requestState == loadingState)
            return;
        requestState = loadingState;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("account", account);
        requestParams.addQueryStringParameter("called", called);
        x.http()
                .get(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public final void onSuccess(String o) {
                        try {
                            // A null parse result makes getDesc throw before the consumer runs, so
                            // the catch shows the parse-error snackbar; the catch also takes any
                            // exception thrown by the consumer.
                            Ncresp response = NetCallManager.parseResponse(o);

                            SnackbarHelper.showInfo(activity.getWindow().getDecorView()
                                    .findViewById(android.R.id.content), response.getDesc());
                            consumer.accept(response);
                        } catch (Exception e) {
                            SnackbarHelper.showError(activity.getWindow().getDecorView()
                                    .findViewById(android.R.id.content), "结果解析发生错误");
                        }
                    }

                    @Override
                    public final void onError(Throwable throwable, boolean b) {
                        SnackbarHelper.showError(activity.getWindow().getDecorView()
                                .findViewById(android.R.id.content), "网络错误，请重试");
                    }

                    @Override
                    public final void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public final void onFinished() {
                        // Resets the state so the next requestCallInfo is not skipped.
                        requestState = doneState;
                    }
                });
    }

    /**
     * Stores a record stamped with the current time, with desc in the type field, then passes it
     * to every registered listener on the calling thread.
     */
    public final void addCallRecord(String name, String number, String desc) {
        CallRecord callRecord = new CallRecord();
        callRecord.date = new Date();
        callRecord.name = name;
        callRecord.number = number;
        callRecord.type = desc;
        callHistoryDao.insert(callRecord);
        if (listeners.size() == 0)
            return;
        for (Consumer callback : listeners) {
            callback.accept(callRecord);
        }
    }
}
