/*
 * Carries song metadata between the Bluetooth library's music types and a Serializable entity. A
 * single MusicEntry converts one way only, through from(MusicEntry). Play lists convert both ways,
 * through from(List<PListEntry>) and to(List). The single-entry path and the list paths copy
 * different sets of fields, so the entity's contents depend on which path built it.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData.MusicEntry;
import com.actions.ibluz.manager.BluzManagerData.PListEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceMusicSongEntity implements Serializable {

    private static final long serialVersionUID = -1086947730430076388L;
    private int index;
    private String name;
    private String title;
    private String album;
    private String artist;
    private String genre;
    private String mimeType;
    /**
     * Defaults to false and is set only by from(MusicEntry) or setLyric. The play list conversions
     * neither read nor write it, so an entity built from a play list, or carried through to and
     * back, reports false.
     */
    private boolean lyric;

    public boolean isLyric() {
        return lyric;
    }

    public void setLyric(boolean lyric) {
        this.lyric = lyric;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getGenre() {
        return genre;
    }

    public int getIndex() {
        return index;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Copies all eight fields, including lyric. A null entry returns null.
     */
    public static BluetoothDeviceMusicSongEntity from(MusicEntry musicEntry) {
        if (musicEntry != null) {
            BluetoothDeviceMusicSongEntity entity = new BluetoothDeviceMusicSongEntity();
            entity.album = musicEntry.album;
            entity.artist = musicEntry.artist;
            entity.genre = musicEntry.genre;
            entity.index = musicEntry.index;
            entity.mimeType = musicEntry.mimeType;
            entity.name = musicEntry.name;
            entity.title = musicEntry.title;
            entity.lyric = musicEntry.lyric;
            return entity;
        }
        return null;
    }

    /**
     * Turns each play list entry into an entity in the same order. Null input gives null and empty
     * input gives an empty list. A null element throws NullPointerException when its fields are
     * read.
     */
    public static List<BluetoothDeviceMusicSongEntity> from(List<PListEntry> plistEntries) {
        List<BluetoothDeviceMusicSongEntity> entities = new ArrayList<BluetoothDeviceMusicSongEntity>();
        if (plistEntries != null) {
            for (int i = 0; i < plistEntries.size(); i++) {
                BluetoothDeviceMusicSongEntity entity = new BluetoothDeviceMusicSongEntity();
                entity.album = plistEntries.get(i).album;
                entity.artist = plistEntries.get(i).artist;
                entity.genre = plistEntries.get(i).genre;
                entity.index = plistEntries.get(i).index;
                entity.mimeType = plistEntries.get(i).mimeType;
                entity.name = plistEntries.get(i).name;
                entity.title = plistEntries.get(i).title;
                entities.add(entity);
            }
            return entities;
        }
        return null;
    }

    /**
     * Reverses the list from method by building a fresh PListEntry for each entity with the seven
     * shared fields, so n entities give n entries at the same positions. A null list returns null,
     * and a null element throws NullPointerException.
     */
    public static List<PListEntry> to(List<BluetoothDeviceMusicSongEntity> entities) {
        List<PListEntry> plistEntries = new ArrayList<PListEntry>();
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                PListEntry plistEntry = new PListEntry();
                plistEntry.album = entities.get(i).album;
                plistEntry.artist = entities.get(i).artist;
                plistEntry.genre = entities.get(i).genre;
                plistEntry.index = entities.get(i).index;
                plistEntry.mimeType = entities.get(i).mimeType;
                plistEntry.name = entities.get(i).name;
                plistEntry.title = entities.get(i).title;
                plistEntries.add(plistEntry);
            }
            return plistEntries;
        }
        return null;
    }
}
