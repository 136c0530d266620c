/*
 * Inserts, updates and deletes clue records in a LitePal-managed table through the ClueDatabases
 * model, using the local row id as the handle. Each method first calls Connector.getDatabase() so
 * the database and tables exist before the write. Timestamps are stored as decimal strings of
 * milliseconds since the epoch, and updateTime is set to the current time on every insert and
 * update.
 */
package com.brateza.trackcar.common.util;

import android.text.TextUtils;

import com.brateza.trackcar.model.ClueDatabases;

import java.util.Date;
import java.util.HashMap;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class ClueDatabaseUtil {
    public static int addClue(int serverId, String carNo, String lat, String lng, String address, int clueMode, String carNoPhoto, String addTime) {
        Connector.getDatabase();
        ClueDatabases clue = new ClueDatabases();
        clue.setServerid(serverId);
        clue.setLat(lat);
        clue.setLng(lng);
        clue.setCarNo(carNo);
        clue.setAddress(address);
        clue.setCluemode(clueMode);
        clue.setCarNoPhoto(carNoPhoto);
        // A null addTime is replaced by the current time, so the stored record always has an add
        // time.
        if (addTime == null) {
            addTime = new Date().getTime() + "";
        }
        clue.setAddTime(addTime);
        clue.setUpdateTime(new Date().getTime() + "");
        // Returns the id LitePal assigned on save, or 0 when the save fails.
        if (clue.save()) {
            return clue.getId();
        } else {
            return 0;
        }
    }

    public static boolean updateClue(int id, HashMap<String, String> map) {
        Connector.getDatabase();
        ClueDatabases clue = new ClueDatabases();
        // Only keys present with a non-empty value are copied onto the fresh object. serverId and
        // mode go through Integer.valueOf, which throws NumberFormatException on non-numeric text,
        // and the key for the clue mode is "mode".
        if (map.containsKey("serverId") && !TextUtils.isEmpty(map.get("serverId"))) {
            clue.setServerid(Integer.valueOf(map.get("serverId")));
        }
        if (map.containsKey("lat") && !TextUtils.isEmpty(map.get("lat"))) {
            clue.setLat(map.get("lat"));
        }
        if (map.containsKey("lng") && !TextUtils.isEmpty(map.get("lng"))) {
            clue.setLng(map.get("lng"));
        }
        if (map.containsKey("carNo") && !TextUtils.isEmpty(map.get("carNo"))) {
            clue.setCarNo(map.get("carNo"));
        }
        if (map.containsKey("address") && !TextUtils.isEmpty(map.get("address"))) {
            clue.setAddress(map.get("address"));
        }
        if (map.containsKey("mode") && !TextUtils.isEmpty(map.get("mode"))) {
            clue.setCluemode(Integer.valueOf(map.get("mode")));
        }
        if (map.containsKey("carNoPhoto") && !TextUtils.isEmpty(map.get("carNoPhoto"))) {
            clue.setCarNoPhoto(map.get("carNoPhoto"));
        }
        clue.setUpdateTime(new Date().getTime() + "");
        // Success means exactly one row changed, so an id with no matching row gives false.
        if (clue.update(id) == 1) {
            return true;
        }
        return false;
    }

    public static boolean deleteClue(int id) {
        Connector.getDatabase();
        // Like updateClue, true only when exactly one row with this id was removed.
        if (DataSupport.delete(ClueDatabases.class, id) == 1) {
            return true;
        }
        return false;
    }
}
