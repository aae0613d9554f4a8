/*
 * Adapts typed messages to the framed binary protocol over a DataHandler. sendMessage serializes
 * an object and builds a header with id, type, version 7, a millisecond timestamp and an MD5
 * signature keyed by the value derived in setToken. It then encodes the frame and passes it to the
 * DataHandler's receive. Incoming frames arrive through sendBytes, which decodes them, logs them
 * unless their id is quiet, and hands the raw body to the listener registered for that id.
 * encryptKey stays null until setToken runs.
 */
package app.instant;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.play.net.websocket.core.Client;
import com.nearme.play.net.websocket.core.ClientSession;
import com.nearme.play.net.websocket.core.DataHandler;
import com.nearme.play.net.websocket.core.DataListener;
import com.nearme.play.net.websocket.core.MessageCodec;
import com.nearme.play.net.websocket.core.message.Message2;
import com.nearme.play.net.websocket.core.message.MessageHeader;
import com.nearme.play.net.websocket.core.message.MsgType;
import com.nearme.play.net.websocket.encrypt.WSEncryptUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class ProtoProxy implements ClientSession {

    private DataHandler connection;

    private String encryptKey;

    private MessageCodec bodyParser;

    private ArrayList<Integer> quietMsgIds;

    private HashMap<Integer, String> msgNames;

    /**
     * One listener per message id; registering again for an id replaces the earlier one.
     */
    private HashMap<Integer, DataListener> msgHandlers = new HashMap<>();

    @Override
    public void setToken(String token) {
        // Every header built afterwards is signed with this derived value, not with the raw token.
        this.encryptKey = WSEncryptUtil.encrypt(token);
    }

    @Override
    public void setHeaders(HashMap<Integer,String> msgNames) {
        this.msgNames = msgNames;
    }

    @Override
    public void setAllowedTypes(ArrayList<Integer> quietAnyIds) {
        // Ids in this list are kept out of the debug log in both directions; a null list means
        // everything is logged.
        this.quietMsgIds = quietAnyIds;
    }

    @Override
    public void setDataHandler(DataHandler connection) {
        this.connection = connection;
    }

    @Override
    public void setCodec(MessageCodec bodyParser) {
        this.bodyParser = bodyParser;
    }

    @Override
    public void setMessageListener(int msgId, DataListener msgHandler) {
        this.msgHandlers.put(msgId, msgHandler);
    }

    @Override
    public void sendBytes(byte[] bytes) {
        MessageHeader header = null;
        String name = "";
        String body = "";
        try {
            // A null array makes decode return null, so getHeader throws and the catch below logs
            // id -1.
            Message2 msg = MessageDecoder.decode(bytes);
            header = msg.getHeader();
            // With no listener for the id, the message is still decoded and logged but delivered
            // nowhere.
            DataListener handler = msgHandlers.get(header.getMsgId());

            if (msgNames != null) {
                name = msgNames.get(header.getMsgId());
            }
            // The codec is used only to render the body as text for the log; the listener still
            // receives the raw bytes.
            if(bodyParser != null && msg.getBody() != null) {
                Object object = bodyParser.decode(header.getMsgId(), msg.getBody());
                if(object != null)
                    body = object.toString();
                else
                    body = "null";
            }

            if(quietMsgIds == null || !quietMsgIds.contains(header.getMsgId())) {
                QGLog.logDebug("WSProtoProxy", "[WSProtoProxy.onRecv  ]  id=%d, name=%s", header.getMsgId(), name);
                QGLog.logDebug("WSProtoProxy", "[WSProtoProxy.onRecv  ]  body=%s", body);
                QGLog.logDebug("WSProtoProxy", "-----------------------------------------------------------------------------------------------------------");
            }
            if (handler != null) {
                if (msg.getBody() != null) {
                    byte[] data =  msg.getBody();
                    handler.onMessage(header.getMsgId(), data);
                } else {
                    handler.onMessage(header.getMsgId(), null);
                }
            }
        } catch (Exception e) {
            // Failures in decoding, in the codec or in the listener all end here. header is still
            // null if decoding itself failed, hence the -1.
            QGLog.logDebug("WSProtoProxy","[WSProtoProxy.onRecv  ]  id=%d, name=%s ,errMessage=%s", (header!= null) ? header.getMsgId() : -1,name, Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(int msgId, Object msg) {
        encodeAndSend(msgId, msg);
    }

    private void encodeAndSend(int msgId, Object object) {
        String body = "";
        String name = "";
        try {
            byte[] data = null;
            if (object != null) {
                // An empty string becomes an empty body instead of being passed to
                // ProtostuffUtils. A null object also ends up with an empty body below.
                if (object instanceof String && TextUtils.isEmpty((String) object)) {
                    data = new byte[0];
                } else {

                    data = ProtostuffUtils.serialize(object);
                }
            }

            Message2 msg = new Message2();

            MessageHeader header = new MessageHeader();
            header.setMsgId(msgId);
            header.setMsgType(MsgType.PROTOBUFF);
            header.setVersion(7);
            header.setEncryptType((short) 0);
            header.setMsgBodyLen((data != null ? data.length : 0));
            // The same millisecond value is stored as the timestamp and signed, so the signature
            // can be recomputed from header fields plus the key.
            long seqId = System.currentTimeMillis();
            header.setTimeStamp(seqId);
            header.setMsgSign(WSEncryptUtil.md5Sign(encryptKey, seqId + ""));
            msg.setHeader(header);

            msg.setBody((data == null ? new byte[0] : data));

            ByteBuffer buffer = MessageEncoder.encode(msg);
            // Without a DataHandler the frame is built but neither logged nor sent.
            if (connection != null) {

                if(msgNames != null) {
                    name = msgNames.get(msgId);
                }

                if(quietMsgIds == null || !quietMsgIds.contains(header.getMsgId())) {

                    QGLog.logDebug("WSProtoProxy", "[WSProtoProxy.sendMsg ]  id=%d  name=%s", msgId,name);
                    QGLog.logDebug("WSProtoProxy", "[WSProtoProxy.sendMsg ]  header=%s", header);
                    QGLog.logDebug("WSProtoProxy", "[WSProtoProxy.sendMsg ]  body=%s", object == null ? "null" : object.toString());
                    QGLog.logDebug("WSProtoProxy", "-----------------------------------------------------------------------------------------------------------");
                }

                // The DataHandler's receive takes outgoing bytes. array() matches the frame
                // exactly because encode allocates its precise length.
                connection.receive(buffer.array());
            }
        } catch (Exception e) {
            QGLog.logError("WSProtoProxy", "[WSProtoProxy.send]" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // Requires the DataHandler to also implement Client; a null handler or another type throws
        // here.
        return ((Client)this.connection).isConnected();
    }
}
