// Stand-in for the FMSH NFC SDK client (a card chip and its TSM service, which can't be had): one chip, accounts and orders kept in memory.
package cn.com.fmsh.nfcos.client.libs.general;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.fmsh.tsm.business.bean.BusinessOrder;
import cn.com.fmsh.tsm.business.bean.CardAppRecord;
import cn.com.fmsh.tsm.business.bean.LoginInfo;
import cn.com.fmsh.tsm.business.bean.PreDepositInfo;
import cn.com.fmsh.tsm.business.enums.EnumBusinessOrderType;
import cn.com.fmsh.tsm.business.enums.EnumCardAppType;
import cn.com.fmsh.tsm.business.enums.EnumOrderStatus;
import cn.com.fmsh.tsm.business.exception.BusinessException;
import cn.com.fmsh.tsm.business.exception.BusinessException.ErrorMessage;

public class NfcosClientManager {
    private static final int MAX_FAILURES = 5;
    private static final long LOCK_MILLIS = 30 * 60 * 1000L;

    private final byte[] seid;
    private final List<BusinessOrder> orders;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Long> lockedUntil = new HashMap<>();
    private String user;
    private final Map<EnumCardAppType, Integer> balances = new HashMap<>();
    private final Map<EnumCardAppType, List<CardAppRecord>> records = new HashMap<>();

    /** a chip with this SEID; the orders are those the TSM service holds for its user */
    public NfcosClientManager(byte[] seid, BusinessOrder... orders) {
        this.seid = seid;
        this.orders = new ArrayList<>(Arrays.asList(orders));
    }

    public synchronized int register(String username, String password) throws BusinessException {
        if (passwords.containsKey(username)) throw new BusinessException(ErrorMessage.USER_EXISTS);
        passwords.put(username, password);
        return 0;
    }

    public synchronized LoginInfo login(String username, String password) throws BusinessException {
        if (!passwords.containsKey(username)) throw new BusinessException(ErrorMessage.USER_NOT_FOUND);
        int failed = failures.containsKey(username) ? failures.get(username) : 0;
        long lockLeft = (lockedUntil.containsKey(username) ? lockedUntil.get(username) : 0L) - System.currentTimeMillis();
        if (lockLeft > 0) return new LoginInfo(2, failed, (int) (lockLeft / 60000) + 1);
        if (!passwords.get(username).equals(password)) {
            failures.put(username, ++failed);
            if (failed < MAX_FAILURES) return new LoginInfo(1, failed, 0);
            lockedUntil.put(username, System.currentTimeMillis() + LOCK_MILLIS);
            return new LoginInfo(2, failed, (int) (LOCK_MILLIS / 60000));
        }
        failures.remove(username);
        user = username;
        return new LoginInfo(0, 0, 0);
    }

    public byte[] getSeid4FmshChip() throws BusinessException {
        return seid.clone();
    }

    public byte[] getAppNo(EnumCardAppType type) throws BusinessException {
        if (type == null) throw new BusinessException(ErrorMessage.NO_CARD_APP);
        byte[] appNo = Arrays.copyOf(seid, seid.length + 1);
        appNo[seid.length] = (byte) type.getId();
        return appNo;
    }

    /** the number printed on the card face: the application number in decimal */
    public String getFaceID(EnumCardAppType type) throws BusinessException {
        return new BigInteger(1, getAppNo(type)).toString();
    }

    public synchronized Integer getBalance(EnumCardAppType type) throws BusinessException {
        getAppNo(type);
        return balances.containsKey(type) ? balances.get(type) : 0;
    }

    public synchronized List<CardAppRecord> getCardAppRecords(EnumCardAppType type) throws BusinessException {
        getAppNo(type);
        return records.containsKey(type) ? new ArrayList<>(records.get(type)) : new ArrayList<CardAppRecord>();
    }

    /** empties the card application: balance and records */
    public synchronized int clearWallet(EnumCardAppType type, boolean force) throws BusinessException {
        getAppNo(type);
        balances.remove(type);
        records.remove(type);
        return 0;
    }

    /** the orders from index start, at most queryScope of them (0: all); a null filter takes all */
    public synchronized List<BusinessOrder> queryBusinessOrders(int start, int queryScope, EnumCardAppType type,
            EnumBusinessOrderType orderType, List<EnumOrderStatus> states) throws BusinessException {
        checkLogin();
        List<BusinessOrder> found = new ArrayList<>();
        for (BusinessOrder o : orders) {
            if ((type == null || o.getCardAppType() == type) && (orderType == null || o.getBusinessOrderType() == orderType)
                    && (states == null || states.isEmpty() || states.contains(o.getTradeState()))) {
                found.add(o);
            }
        }
        int from = Math.min(start, found.size());
        int to = queryScope > 0 ? Math.min(found.size(), from + queryScope) : found.size();
        return new ArrayList<>(found.subList(from, to));
    }

    public synchronized BusinessOrder queryBusinessOrder(byte[] orderNo) throws BusinessException {
        checkLogin();
        for (BusinessOrder o : orders) {
            if (Arrays.equals(o.getOrder(), orderNo)) return o;
        }
        throw new BusinessException(ErrorMessage.ORDER_NOT_FOUND);
    }

    /** paid, not yet loaded orders of the card application */
    public synchronized List<PreDepositInfo> queryBlance4PreDeposit(EnumCardAppType type) throws BusinessException {
        checkLogin();
        getAppNo(type);
        int total = 0;
        int waiting = 0;
        for (BusinessOrder o : orders) {
            if (o.getCardAppType() == type && o.getTradeState() != EnumOrderStatus.UNPAID) {
                total += o.getAmount();
                waiting += o.getTradeState() == EnumOrderStatus.PAID ? o.getAmount() : 0;
            }
        }
        List<PreDepositInfo> list = new ArrayList<>();
        list.add(new PreDepositInfo(total, waiting, waiting > 0 ? 1 : 0, type.getId()));
        return list;
    }

    /** loads a paid order onto the card application appNo; false when the order is not waiting to be loaded */
    public synchronized boolean recharge(byte[] orderNo, byte[] appNo) throws BusinessException {
        BusinessOrder order = queryBusinessOrder(orderNo);
        if (!Arrays.equals(getAppNo(order.getCardAppType()), appNo)) throw new BusinessException(ErrorMessage.NO_CARD_APP);
        if (order.getTradeState() != EnumOrderStatus.PAID) return false;
        int balance = getBalance(order.getCardAppType()) + order.getAmount();
        balances.put(order.getCardAppType(), balance);
        if (!records.containsKey(order.getCardAppType())) records.put(order.getCardAppType(), new ArrayList<CardAppRecord>());
        Date now = new Date();
        records.get(order.getCardAppType()).add(new CardAppRecord(order.getBusinessOrderType(), order.getAmount(), balance,
                new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmss").format(now)));
        order.setTradeState(EnumOrderStatus.DONE);
        order.setCardNo(appNo);
        return true;
    }

    /** finishes a paid order whose loading was cut off: 0 loaded now, 1 nothing to load */
    public int doUnsolvedOrder(byte[] orderNo, byte[] appNo) throws BusinessException {
        return recharge(orderNo, appNo) ? 0 : 1;
    }

    private void checkLogin() throws BusinessException {
        if (user == null) throw new BusinessException(ErrorMessage.NOT_LOGGED_IN);
    }
}
