/*
 * Stand-in of the battle server, which is not rebuilt: a websocket server on 127.0.0.1 at
 * /platform that speaks the app's own packet protocol (MessageEncoder / MessageDecoder frames with
 * ProtostuffUtils bodies of the battle proto classes). A room is a table id that two players log
 * in to; once both have loaded it sends them prepare-finish, it relays a player's broadcast to the
 * others of the room, and the first game finish a player sends ends the game for the room. Its
 * frames go unsigned: the signing library is native and not here. README says how it starts.
 */
package battleserver;

import app.instant.MessageDecoder;
import app.instant.MessageEncoder;
import app.instant.ProtostuffUtils;

import com.heytap.game.instant.battle.proto.constant.BattleRetEnum;
import com.heytap.game.instant.battle.proto.constant.LoginRetCodeEnum;
import com.heytap.game.instant.battle.proto.constant.TableStatusEnum;
import com.heytap.game.instant.battle.proto.game.BroadCast;
import com.heytap.game.instant.battle.proto.game.GameFinish;
import com.heytap.game.instant.battle.proto.game.GameOverNotify;
import com.heytap.game.instant.battle.proto.game.NotifyMsg;
import com.heytap.game.instant.battle.proto.game.PrepareFinish;
import com.heytap.game.instant.battle.proto.login.LoginGameReq;
import com.heytap.game.instant.battle.proto.login.LoginGameRsp;
import com.nearme.play.net.websocket.core.message.Message2;
import com.nearme.play.net.websocket.core.message.MessageHeader;
import com.nearme.play.net.websocket.core.message.MsgType;

import io.protostuff.Tag;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class BattleServer extends WebSocketServer {

    /** A table seats the two players that battle_info names. */
    private static final int PLAYERS = 2;

    /** Close code after which the client does not reconnect. */
    private static final int GAME_OVER = 4001;

    private final Map<String, Room> rooms = new HashMap<>();
    /** The body classes of the messages it reads (the app's MessageRegistry needs the Android runtime). */
    private final Map<Integer, Class<?>> bodies = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    /** Held while a message is handled; not the server itself, which stop() holds while it waits. */
    private final Object lock = new Object();

    public BattleServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        bodies.put(20001, LoginGameReq.class);
        bodies.put(20003, GameFinish.class);
        bodies.put(20006, BroadCast.class);
        bodies.put(20009, Schedule.class);
    }

    /** Starts and waits until the port is bound. */
    public BattleServer begin() throws InterruptedException {
        start();
        started.await();
        return this;
    }

    /** The address as battle_info's url gives it: the client adds the scheme and /platform. */
    public String getUrl() {
        return "127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!"/platform".equals(handshake.getResourceDescriptor())) {
            conn.close(CloseFrame.REFUSE, "not found");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (lock) {
            Player player = conn.getAttachment();
            if (player != null && player.room.players.get(player.id) == player) {
                player.room.players.remove(player.id);
                if (player.room.players.isEmpty()) {
                    rooms.values().remove(player.room);
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer frame) {
        synchronized (lock) {
            handle(conn, frame);
        }
    }

    private void handle(WebSocket conn, ByteBuffer frame) {
        int msgId = -1;
        try {
            byte[] bytes = new byte[frame.remaining()];
            frame.get(bytes);
            Message2 msg = MessageDecoder.decode(bytes);
            msgId = msg.getHeader().getMsgId();
            Player player = conn.getAttachment();
            Object body = bodies.containsKey(msgId) ? ProtostuffUtils.deserialize(msg.getBody(), bodies.get(msgId)) : null;
            if (msgId == 97) {
                // the connection's security message: no token, as nothing here can sign
                send(conn, 98, null);
            } else if (msgId == 20001) {
                login(conn, (LoginGameReq) body);
            } else if (player != null && msgId == 20009) {
                loaded(player, (Schedule) body);
            } else if (player != null && msgId == 20006) {
                broadcast(player, (BroadCast) body);
            } else if (player != null && msgId == 20003) {
                finish(player, (GameFinish) body);
            }
        } catch (Exception e) {
            System.out.println("battle server: bad message " + msgId + " " + e);
        }
    }

    private void login(WebSocket conn, LoginGameReq req) {
        Room room = rooms.computeIfAbsent(req.getTblId(), id -> new Room(req.getGameId()));
        LoginGameRsp rsp = new LoginGameRsp();
        if (room.players.size() >= PLAYERS && !room.players.containsKey(req.getPlayerId())) {
            rsp.setRetCode(LoginRetCodeEnum.FAIL);
        } else {
            Player player = new Player(req.getPlayerId(), room, conn);
            room.players.put(player.id, player);
            conn.setAttachment(player);
            rsp.setRetCode(LoginRetCodeEnum.SUCCESS);
            rsp.setTableStatus(room.status);
        }
        send(conn, 20002, rsp);
    }

    private void loaded(Player player, Schedule schedule) {
        player.loaded = schedule.schedule >= 100;
        Room room = player.room;
        if (room.status != TableStatusEnum.LOAD || room.players.size() < PLAYERS) {
            return;
        }
        for (Player p : room.players.values()) {
            if (!p.loaded) {
                return;
            }
        }
        room.status = TableStatusEnum.GAMEREADY;
        PrepareFinish finish = new PrepareFinish();
        finish.setGameId(room.gameId);
        for (Player p : room.players.values()) {
            send(p.conn, 20011, finish);
        }
    }

    private void broadcast(Player sender, BroadCast broadCast) {
        NotifyMsg notify = new NotifyMsg();
        notify.setPlayerId(sender.id);
        notify.setMsgContent(broadCast.getMsgContent());
        for (Player p : sender.room.players.values()) {
            if (p != sender || !broadCast.isExcepteSelf()) {
                send(p.conn, 20007, notify);
            }
        }
    }

    /** The sender's result settles the game: a win makes the others lose, a loss makes them win. */
    private void finish(Player sender, GameFinish finish) {
        GameOverNotify over = new GameOverNotify();
        List<String> won = new ArrayList<>();
        List<String> lost = new ArrayList<>();
        for (Player p : sender.room.players.values()) {
            if (finish.getBattleRet() == BattleRetEnum.WIN) {
                (p == sender ? won : lost).add(p.id);
            } else if (finish.getBattleRet() == BattleRetEnum.FAIL) {
                (p == sender ? lost : won).add(p.id);
            }
        }
        over.setDraw(finish.getBattleRet() == BattleRetEnum.Draw);
        over.setWinPlayerIdList(won);
        over.setFailedPlayerIdList(lost);
        over.setReason(finish.getBattleReason());
        over.setReasonStr(finish.getReasonStr());
        rooms.values().remove(sender.room);
        for (Player p : sender.room.players.values()) {
            send(p.conn, 20005, over);
            p.conn.setAttachment(null);
            p.conn.close(GAME_OVER, "game over");
        }
    }

    private static void send(WebSocket conn, int msgId, Object body) {
        try {
            byte[] data = body == null ? new byte[0] : ProtostuffUtils.serialize(body);
            Message2 msg = new Message2();
            msg.setHeader(new MessageHeader(msgId, 7, MsgType.PROTOBUFF, data.length, (short) 0,
                    System.currentTimeMillis(), null));
            msg.setBody(data);
            conn.send(MessageEncoder.encode(msg).array());
        } catch (Exception e) {
            System.out.println("battle server: not sent " + msgId + " " + e);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("battle server: " + ex);
        started.countDown();
    }

    /** Starts on the port given (a free one by default) and serves until stopped. */
    public static void main(String[] args) throws Exception {
        BattleServer server = new BattleServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).begin();
        System.out.println("battle server: " + server.getUrl());
    }

    /** The body of UploadGameSchedule (20009), read here as it is written. */
    static class Schedule {
        @Tag(1)
        int schedule;
    }

    static class Room {
        final String gameId;
        final Map<String, Player> players = new LinkedHashMap<>();
        TableStatusEnum status = TableStatusEnum.LOAD;

        Room(String gameId) {
            this.gameId = gameId;
        }
    }

    static class Player {
        final String id;
        final Room room;
        final WebSocket conn;
        boolean loaded;

        Player(String id, Room room, WebSocket conn) {
            this.id = id;
            this.room = room;
            this.conn = conn;
        }
    }
}
