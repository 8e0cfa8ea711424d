/*
 * Parses one directory entry, received as a raw byte record, into a file or folder description.
 * The record holds a flag byte, a name-code byte, a four-byte big-endian cluster number and then
 * the name, decoded as UTF-16LE or GBK. A long name also carries two trailing bytes that are read
 * as a name CRC. Besides the parsed fields, each object carries mutable bookkeeping: parent ids, a
 * sub-item CRC, a visit flag, and lists of path numbers and names.
 */
package com.jieli.bluetoothcontrol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePathItem implements Cloneable {
	private static final String TAG="FilePathItem";
	
	
	public static final short FILE_PATH_CRC_INVALID = 0x00;
	
	public static final byte FILE_PATH_FLAG_PATH = 0x00;//是路径
	public static final byte FILE_PATH_FLAG_FILE = 0x01;//是文件
	
	public static final byte FILE_PATH_CODE_UNICODE = 0x00;//系统下显示时，unicode
	public static final byte FILE_PATH_CODE_ASCII = 0x01;//系统下显示时，ASCII
	
	public static final int FILE_PATH_PARENT_ID_INVALID = -1;
	
	public byte[] mRawDataBuf = null;   //FLAG(1)+ NAME_CODE(1)+CLUSTER(4) + FILE_NAME(N)+NULL（2Byte）
	
	
	public boolean mIsPath;  // flag 0x00=Path  0x01=File 
	public byte mNameCode;   // 0x00=unicode ,0x01=AscII, other not supported.
	public int mFileNumber;  // cluster
	public boolean mIsLongName;  // long string? true
	public String mShowName; //path/file name;
	public short mNameCrc;   //name crc,long file name.
	
	public int mId;
	public int mParentId = FILE_PATH_PARENT_ID_INVALID;// default INVALID
	public int mParentFileNumber = FILE_PATH_PARENT_ID_INVALID;
	public short mSubItemsCrc = FILE_PATH_CRC_INVALID; //PATH+FILE crc
	public boolean mIsJustVisit = false; //for check visit folder and file.
	
	// field column setting
	public static final String STR_ITEM_ID="_id";
	public static final String STR_PARENT_ID="_parent_id";
	public static final String STR_SUBITEM_CRC="_subitem_crc";
	public static final String STR_RECEIVED_RAWDATA="_rawdata";
	public static final String STR_VISIT_FLAG="_visit";
	
	/**
	 * Fixed record for the root: folder flag, UTF-16LE code, cluster 0 and the name ROOT as
	 * little-endian UTF-16. getDefaultRootItem decodes it like any received record.
	 */
	public static byte[] RootBUF = new byte[] {
		0x00,   				//FILE_FLAG：0 folder
		0x00,				    //FILE_NAME_CODE :0 unicode
		0x00,0x00, 0x00,0x00,      //FILE_NUMBER :
		0x52,00					//name：R
		,0x4f,00				//name：O
		,0x4f,00				//name：O
		,0x54,00				//name：T
	};		
	public static int ROOT_FATHER_CLUSTER = -1;
	/**
	 * Left at the default 0, which matches the zero cluster in RootBUF.
	 */
	public static int ROOT_CLUSTER;
	public static String ROOT_NAME = "ROOT"; 
	public int cluster = -1;
	public int father_cluster = -1;

	//record have File and folder number.
	public int had_FileOrFolder_index = 0;
	
	public List<Integer> paths_intArray = new ArrayList<Integer>();
	public List<Integer> request_paths_intArray = new ArrayList<Integer>();
	public List<String> paths_stringArray = new  ArrayList<String>();
	public List<String> request_paths_strArray = new  ArrayList<String>();
	
	
	
	
	/**
	 * A null record, or one of six bytes or fewer, yields an empty item with cluster 0 and a null
	 * name. Otherwise the input is cloned, so later changes to the caller's array do not reach
	 * mRawDataBuf.
	 */
	public FilePathItem(byte[] rawData) {
		if(rawData == null || rawData.length <= 6) { 
			mRawDataBuf = null;
			mIsPath = false;
			mNameCode = 00;
			mFileNumber = 00;
			mIsLongName = false;
			mShowName = null;
			cluster = 0;
			return;
		}
		//initial raw data;
		mRawDataBuf = rawData.clone(); 
		
		// Only 0x00 means a folder; any other flag byte is treated as a file.
		mIsPath = (mRawDataBuf[0] == FILE_PATH_FLAG_PATH) ? true:false;
		mNameCode = mRawDataBuf[1];  // 0x00=unicode ,0x01=AscII, other not supported.
		
		
		
		//---------->cluster value;
		mFileNumber = (((mRawDataBuf[2]<<24))&0xFF000000)|
				(((mRawDataBuf[3]<<16))&0xff0000)|
				(((mRawDataBuf[4]<<8))&0xff00)|
				(((int)(mRawDataBuf[5]))&0xff);
		// Bytes 2..5 are read big-endian into mFileNumber, so 00 00 01 02 gives 258, and cluster
		// mirrors that value.
		cluster = mFileNumber;
		Log.e(TAG,mFileNumber+",FilePathItem name = "+mNameCode);
		// A record longer than 100 bytes, with zeros at length-4 and length-3, is taken as a long
		// name. The name stops before those four tail bytes, and the last two are read big-endian
		// as the name CRC. Any other record decodes everything after byte 6, so a trailing zero
		// terminator stays in mShowName as NUL characters.
		try{
			// FLAG(1)+ NAME_CODE(1)+CLUSTER(4) + FILE_NAME(N)+NULL（2Byte）
			if(rawData.length > 100 && //long file name longer than 100
					mRawDataBuf[mRawDataBuf.length-4] == 00 && 
					mRawDataBuf[mRawDataBuf.length-3] == 00){
				mIsLongName = true; 
				// Name code 0x00 selects UTF-16LE; any other value, including 0x01, decodes as
				// GBK.
				mShowName = new String(mRawDataBuf, 6, (mRawDataBuf.length-6-4), (mNameCode == FILE_PATH_CODE_UNICODE)?"UTF-16LE":"GBK");
				mNameCrc = (short) (
						(((mRawDataBuf[mRawDataBuf.length-2]<<8))&0x0FF00)|
						(((int)(mRawDataBuf[mRawDataBuf.length-1]))&0x0FF)
						);
			}else{
				
				mIsLongName = false; 
				mShowName = new String(mRawDataBuf, 6, (mRawDataBuf.length-6), (mNameCode == FILE_PATH_CODE_UNICODE)?"UTF-16LE":"GBK");
			}
			


		}catch(UnsupportedEncodingException ex){
			// On an unsupported charset, only the trace is printed. mShowName stays null while the
			// numeric fields remain set.
			ex.printStackTrace();
		}
		
	}
	/**
	 * Returns null rather than an empty item for records of six bytes or fewer. A null array
	 * throws NullPointerException here.
	 */
	public static FilePathItem create(byte[] rawData) {
		if(rawData.length > 6) {
			return new FilePathItem(rawData);
		} else {
			return null;
		}
	}
	
	public static FilePathItem getDefaultRootItem(){
		return new FilePathItem(RootBUF);
	}
	
	public void setParentId(int id){
		this.mParentId = id;
	}
	
	public boolean isPath(){
		return mIsPath;
	}

	public void setSubItemsCrc(short crc){
		this.mSubItemsCrc = crc;
	}
	
	/**
	 * Compares two raw records while ignoring the cluster bytes 2..5, working on clones so the
	 * callers' arrays are untouched. Null arrays, unequal lengths or lengths of 10 or fewer give
	 * false, even for identical arrays.
	 */
	public static boolean isFileItemEqual(byte[] itemA, byte[] itemB){
		/*
		 * remove file number;
		 */
		boolean ret = false;
		if(itemA != null && itemB != null && 
				itemA.length > 10 && 
				itemA.length == itemB.length){
			itemA = itemA.clone();
			itemB = itemB.clone();

			itemA[2] = itemA[3] = itemA[4] = itemA[5] = 00;
			itemB[2] = itemB[3] = itemB[4] = itemB[5] = 00;
			
			ret =  Arrays.equals(itemA, itemB);
		}
		return ret;
	}

	@Override
	public String toString(){
		return "[ FilePathItem = father_cluster : "+father_cluster + "\n" +
				"cluster : " + cluster + "\n" +
				" **** file_name : "+mShowName+"\n" +
				"file_type : "+mIsPath+"\n" +
				"file_code : "+mNameCode+"\n" +
				"had_FileOrFolder_index : "+had_FileOrFolder_index+"\n" +
				"intArray : "+paths_intArray.toString()+"\n" +
				"strArray : "+paths_stringArray.toString()+"\n" +
				"requset,sub path Array : "+request_paths_intArray.toString()+"\n" +
				"requset,sub path str Array : "+request_paths_strArray.toString()+"\n" +
				"]";
		
	}
}
