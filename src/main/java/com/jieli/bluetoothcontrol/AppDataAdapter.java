/*
 * Keeps a tree of FilePathItem entries, linked by id and parent id, in memory and mirrored in
 * MyDatabase. It also builds byte paths for items and caches ID3v2 info gathered from chunked
 * buffers. A directory listing arrives through addReceivedFilePathItemList, which stages the items
 * with fresh ids. updateReceivedData then merges them against the existing children of that path,
 * drops vanished subtrees and saves the whole list. Visit flags and sub-item CRCs are stored on
 * the items. ID3 chunks are collected for one file at a time and finalized into the cache when
 * another file starts or updateId3InfoBufList is called.
 */
package com.jieli.bluetoothcontrol;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

final class AppDataAdapter {
	private static final String TAG = "AppDataAdapter";
	private static final boolean DBG1 = false;
	private Context mContext = null;
	private List<FilePathItem> mFilePathItemList;
	private MyDatabase mMyDatabase = null;
	private Random mRandom = new Random();
	/**
	 * Path whose listing is being received; it is looked up again by id whenever a caller passes a
	 * different id.
	 */
	private FilePathItem mReadingPathItem;
	/**
	 * Staged items for mReadingPathItem; they enter mFilePathItemList and the database only on
	 * commit.
	 */
	private List<FilePathItem> mReceivedItemList;
	private boolean mMediaChanged = false;
	/**
	 * Raw chunks for the file named by mId3InfoFileName and mId3InfoFileId; the first 4 bytes of
	 * each chunk are skipped when assembled.
	 */
	private List<byte[]> mId3InfoBufList;
	private List<ID3v2Info> mFilesId3InfoList;
	private String mId3InfoFileName;
	private int mId3InfoFileId;
	public AppDataAdapter(Context context) {
		mContext = context;
		mMyDatabase = new MyDatabase(mContext);
		initFilePathList();
	}
	/**
	 * Seeds an empty store with the default root item and saves it, so the tree has a root before
	 * any listing arrives.
	 */
	private void initFilePathList(){
		mMyDatabase.open();
		mFilePathItemList = mMyDatabase.getFilePathItemList();
		if(mFilePathItemList == null || mFilePathItemList.size() <= 0){
			mFilePathItemList = new ArrayList<FilePathItem>();
			FilePathItem rootItem = FilePathItem.getDefaultRootItem();
			mFilePathItemList.add(rootItem);
			mMyDatabase.saveFilePathItemList(mFilePathItemList);
		}
		resetVisitFlags();
	}
	
	@Override
	protected void finalize() {
		mMyDatabase.close();
	}
	/**
	 * Unlike cleanUpOldData, this does not reseed the root; getFilePathItem(0) still answers
	 * through its default-root fallback.
	 */
	public void cleanOldData(){
		if(mFilePathItemList!=null){
			mFilePathItemList.clear();
		}
		if(mReceivedItemList!=null){
			mReceivedItemList.clear();
		}
		if(!mMyDatabase.isOpen()){
			mMyDatabase.open();
		}
		mMyDatabase.removeAll();
	}
	/**更新当前应显示的列表*/
	public List<FilePathItem> getSubPathFileList(int parentId){
		List<FilePathItem> ret = new ArrayList<FilePathItem>();
		if(mFilePathItemList == null){
			return ret;
		}
		for (int i=0; i<mFilePathItemList.size(); i++) {
			FilePathItem item = mFilePathItemList.get(i);
			if(item.mParentId == parentId){
				if(!item.mShowName.equals("ROOT")){//不显示为根的数据
					ret.add(item);
				}
			}
		}
		return ret;
	}
	public FilePathItem getFilePathItem(int id){
		if(mFilePathItemList == null){
			return null;
		}
		for (int i=0; i<mFilePathItemList.size(); i++) {
			FilePathItem item = mFilePathItemList.get(i);
			if(item.mId == id){
				return item;
			}
		}
		// Id 0 yields a new default root item even when the list holds no item with that id.
		if(id == 0){//根目录
			return FilePathItem.getDefaultRootItem();
		}else{
			return null;
		}
	}
	/**
	 * Prepends each name plus "/" while walking up, and stops before the item whose parent is -1.
	 * Example: C under B under A, where A has parent -1, gives "B/C/".
	 */
	public String getShownCompletePath(int childId){
		String ret="";
		FilePathItem item = getFilePathItem(childId);
		while(item != null){
			ret = item.mShowName.trim() + "/" + ret;
			item = getFilePathItem(item.mParentId);
			if(item == null || item.mParentId == -1){//不显示根
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Fills a 1024-byte buffer from the end toward the start. For each item, from the child up
	 * through its parents, it writes a "/" separator, the item's raw data after its first 6 bytes,
	 * and then the single byte raw[1]. Null means an item lacked raw data or the buffer would
	 * overflow.
	 */
	public byte[] getCmdCompletePath(int childId){
		byte[] ret=new byte[1024];
		byte[] familySplit={'/',0};
		try {
			// "/" in UTF-16LE is 0x2F 0x00, the same bytes as the fallback.
			familySplit="/".getBytes("UTF-16LE");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		FilePathItem item = getFilePathItem(childId);
		Log.e("Rowan", "0713==>item:"+item);
		 int usedLength=1024;
		while(item != null){
			if(item.mRawDataBuf == null || item.mRawDataBuf.length < 6){
				return null;
			}
			// Needs room for the separator, the name bytes and the one prefix byte before anything
			// is copied.
			if(usedLength-familySplit.length-(item.mRawDataBuf.length-6)-1 < 0){
				return null;
			}
			 System.arraycopy(familySplit, 0, ret, usedLength-familySplit.length , familySplit.length);
			 usedLength-=familySplit.length;
			 System.arraycopy(item.mRawDataBuf,6, ret, usedLength-(item.mRawDataBuf.length-6), item.mRawDataBuf.length-6);
			 usedLength-=(item.mRawDataBuf.length-6);
			 
			 ret[usedLength-1]= item.mRawDataBuf[1];
			 usedLength=usedLength-1;
			 
			item = getFilePathItem(item.mParentId);
			if(usedLength<0){
				break;
			}
		}
		 // The first separator written sits at the very end and becomes a trailing slash, so it is
		 // left out of the result length.
		 if(1024-usedLength-familySplit.length<=0){
				return null;
			}
		 byte[] result=new byte[1024-usedLength-familySplit.length];
		 
		 System.arraycopy(ret, usedLength, result, 0, 1024-usedLength-familySplit.length);
		 // Paths over 500 bytes are shortened by keeping the head and the tail that starts at a
		 // UTF-16LE "..." marker followed by a NUL character. The marker must end the data or be
		 // followed by "/".
		 if(result.length>500){
			 int theLast=0;
				for(int i=0;i+2+2+1+1+1<result.length;i++){
					//查找最后一个有效地址
					if(
					    result[i+0]=='.'&&
					    result[i+0+1]==0&&
					    result[i+2]=='.'&&
					    result[i+2+1]==0&&
					    result[i+2+2]=='.'&&
					    result[i+2+2+1]==0&&
					    result[i+2+2+1+1]==0
					    &&result[i+2+2+1+1+1]==0
						){
						if((i+2+2+1+1+4)>=result.length||(
							(result[i+2+2+1+1+4]==47)&&//"/"
							(result[i+2+2+1+1+4+1]==0))){
						// b is the number of head bytes to keep so that head plus tail come to
						// 500. Example: length 600 with the marker at 560 gives lastLength 40 and
						// b 460.
						int lastLength=result.length-i;
						int b=500-lastLength; if(b<=2){
						   continue;
						}
						boolean nextSector=true;
						// The cut is made only if no UTF-16LE "/" (47, 0) appears from just before
						// the marker to the end.
						for(int j=i;j>b&&j<result.length;j++){
							if(
								result[j]==0&&
								result[j-1]==47
							  ){
								nextSector=false;
								break;
							}
						}
						if(nextSector){
							//截取开始
							if((i-b)%2==1){
								b=b+1;//保证按照字截取
							}
							byte[] sectorResult=new byte[b+lastLength];
							System.arraycopy(result, 0, sectorResult, 0, b);
							System.arraycopy(result, i, sectorResult, b, lastLength);
							result=sectorResult;
							//截取结束
							theLast=1;
						}
					}
					}
					if(theLast==1){
						break;
					}
				}
		 }
		return result;
	}
	
	
	/**:更新当前应显示的列表*/
	public List<FilePathItem> getShownFilePathItemList(int parentId) {
		return getSubPathFileList(parentId);
	}
	/**
	 * Removes each listed id and all its descendants. Child ids are appended to the work list
	 * while it is being scanned, and an id leaves the work list once its own item is removed.
	 * Passes end when one finds no children, or after size+1 passes.
	 */
	private void deleteTree(List<Integer> idneedToDo){
		if(idneedToDo == null || idneedToDo.size() <= 0){
			return;
		}
		if(mFilePathItemList.size() <= 0){
			return;
		}
		int maxTime = mFilePathItemList.size();
		while(true){
			boolean needBreak = true;	
			for(int i=0; i<idneedToDo.size(); i++){
				int id = idneedToDo.get(i);
				boolean delParent = false;
				for(int s=0; s<mFilePathItemList.size(); s++){
					FilePathItem item = mFilePathItemList.get(s);				
					if(item.mParentId == id){//有子
						needBreak = false;//可以继续
						idneedToDo.add(item.mId);
						mFilePathItemList.remove(s);
						s--;
					}
					if(item.mId == id){
						mFilePathItemList.remove(s);
						s--;
						delParent = true;
					}
				}
				if(delParent){
					idneedToDo.remove(i);
					i--;
				}
			}
			if(needBreak || (maxTime-- <= 0)){//Max loop time is maxTime.
				break;
			}
		}
	}
	/**提交更新*/
	public void commitReceiveFilePathList(int commitToParentId){
		if(mReceivedItemList == null){
			return;
		}
		List<Integer> idneedToDo = new ArrayList<Integer>();
		//更新fileNum, readingPathId的所有child
		for(int i=0; i<mFilePathItemList.size(); i++){
			FilePathItem item = mFilePathItemList.get(i);
			if(item.mParentId==mReadingPathItem.mId){//与读取的路径相同
				boolean isExist = false;
				for(int j=0; j<mReceivedItemList.size(); j++){//判断是否存在
					FilePathItem itemReceive = mReceivedItemList.get(j);
					if(FilePathItem.isFileItemEqual(item.mRawDataBuf, itemReceive.mRawDataBuf)){
						isExist=true;
						item.mFileNumber = itemReceive.mFileNumber;
						item.mRawDataBuf = itemReceive.mRawDataBuf;
						
						mReceivedItemList.remove(j); j--;
					}
				}
				if( !isExist ){
					idneedToDo.add( item.mId );
				}
			}
		}
		mFilePathItemList.addAll(mReceivedItemList);
		// Appended items carry ids from getNewId that are not used as any id or parent id, so
		// deleteTree leaves them alone.
		deleteTree(idneedToDo);
	}
	public boolean isMediaChanged() {
		return mMediaChanged;
	}
	public synchronized void setMediaChangedFlag(boolean mediaChanged) {
		mMediaChanged = mediaChanged;
	
	}
	/**
	 * Wipes memory and database, then reloads and reseeds the root exactly as initFilePathList
	 * does.
	 */
	private void cleanUpOldData(){

		mFilePathItemList.clear();
		mReceivedItemList.clear();
		if(!mMyDatabase.isOpen()){
			mMyDatabase.open();
		}
		mMyDatabase.removeAll();
		
		mFilePathItemList = mMyDatabase.getFilePathItemList();
		if(mFilePathItemList == null || mFilePathItemList.size() <= 0){
			mFilePathItemList = new ArrayList<FilePathItem>();
			FilePathItem rootItem = FilePathItem.getDefaultRootItem();
			mFilePathItemList.add(rootItem);
			mMyDatabase.saveFilePathItemList(mFilePathItemList);
		}
		resetVisitFlags();
	}
	private final boolean DBG=false;
	@SuppressWarnings("unused")
	private void printLog(List<FilePathItem> list,int parentId){
		int i=1;
		Log.i(TAG, "-----------START("+parentId+")---------------");
		for(FilePathItem item:list){
			Log.i(TAG, (i++)+"."+item.mShowName);
		}
		Log.i(TAG, "-----------End("+parentId+")---------------");
	}
	/**
	 * Marks the reading path visited, commits the staged items, and writes the whole list back
	 * before looking the reading item up again by id.
	 */
	public void updateReceivedData(int updatePathToId){
		if(mReadingPathItem == null || mReadingPathItem.mId!=updatePathToId){
			mReadingPathItem = getFilePathItem(updatePathToId);
			if(mReadingPathItem == null){
				return;
			}
		}
		mReadingPathItem.mIsJustVisit=true;
		commitReceiveFilePathList(updatePathToId);
		mMyDatabase.saveFilePathItemList(mFilePathItemList);		
		mMyDatabase.getFilePathItemList();
		mReadingPathItem = getFilePathItem(updatePathToId);//再次更新读取的Id
	}
	
	/**
	 * The staging list restarts when it is empty or its first item belongs to another parent.
	 * Every incoming item is reparented to updatePathToId and given a new id.
	 */
	public void addReceivedFilePathItemList(int updatePathToId, List<FilePathItem> receivedItemList){
		if(mReadingPathItem == null || mReadingPathItem.mId!=updatePathToId){
			mReadingPathItem = getFilePathItem(updatePathToId);
		}
		//将读取的数据先存入，但不写数据库
		if(mReadingPathItem != null && receivedItemList!=null && receivedItemList.size()>0){
			if(mReceivedItemList==null || mReceivedItemList.size()<=0 || mReceivedItemList.get(0).mParentId!=mReadingPathItem.mId){
				mReceivedItemList = new ArrayList<FilePathItem>();
			}
			// A pending media change wipes the whole store before the new items are staged, and
			// the flag is cleared.
			if(isMediaChanged()){
				cleanUpOldData();
				setMediaChangedFlag(false);
			}
			for(int i=0; i<receivedItemList.size(); i++){
				FilePathItem item = receivedItemList.get(i);
				item.mParentId = updatePathToId;
				item.mId = getNewId();
				mReceivedItemList.add(item);
			}
		}
	}
	public List<FilePathItem> getFileList(){
		return mReceivedItemList;
	}
	

	/**
	 * Appends as given, without reparenting or new ids; mReceivedItemList must already exist.
	 */
	public void addFileItemList(List<FilePathItem> mReceivedItemList2) {
			for(int i=0; i<mReceivedItemList2.size(); i++){
				FilePathItem item = mReceivedItemList2.get(i);
				mReceivedItemList.add(item);
			}
	}
	/**
	 * Returns the first staged item; an empty list throws IndexOutOfBoundsException.
	 */
	public FilePathItem getFielPathItem() {
		return mReceivedItemList.get(0);
	}
	
	/**
	 * Climbs from the first stored item until it reaches parent -1 or a parent that cannot be
	 * found.
	 */
	public  FilePathItem getRootPathItem(){
		if(mFilePathItemList != null && mFilePathItemList.size() > 0){
			FilePathItem item = mFilePathItemList.get(0);
			while( true ){//查找根目录
				if(item.mParentId == -1){
					break;
				}
				FilePathItem parentItem = getFilePathItem(item.mParentId);
				if(parentItem == null){
					break;
				}
				item = parentItem;
			}
			return item;
		}else{
			return null;
		}
	}
	/**
	 * Scans from the end; an unknown id reports false.
	 */
	public boolean isPathJustVisited(int id){
		for(int i=mFilePathItemList.size()-1; i>=0; i--){
			FilePathItem item = mFilePathItemList.get(i);
			if(item.mId == id){
				return item.mIsJustVisit;
			}
		}
		return false;
	}
	/**
	 * Clears mIsJustVisit on the item and all its descendants, using the same expanding work list
	 * as deleteTree. The flags array marks positions already handled, since items are not removed
	 * here.
	 */
	public void resetPathVisitFlag(int clearSubPathId){
		if(mFilePathItemList.size() <= 0){
			return;
		}
		boolean[] flags = new boolean[mFilePathItemList.size()];
		for(int i=0; i<flags.length; i++){
			flags[i] = false;
		}
		List<Integer> idneedToDo = new ArrayList<Integer>();
		idneedToDo.add(clearSubPathId);
		int maxTime = mFilePathItemList.size();
		while(true){
			boolean needBreak = true;	
			for(int i=0; i<idneedToDo.size(); i++){
				int id = idneedToDo.get(i);
				boolean delParent = false;
				for(int s=0; s<mFilePathItemList.size(); s++){
					if(flags[s]){//if getted
						continue;
					}
					FilePathItem item = mFilePathItemList.get(s);				
					if(item.mParentId == id){//有子
						needBreak = false;//可以继续
						idneedToDo.add(item.mId);
						flags[s] = true;
						item.mIsJustVisit = false;
					}
					if(item.mId == id){
						flags[s] = true;
						item.mIsJustVisit = false;
						delParent = true;
					}
				}
				if(delParent){
					idneedToDo.remove(i);
					i--;
				}
			}
			if(needBreak || (maxTime-- <= 0)){//Max loop time is maxTime.
				break;
			}
		}
	}
	/**
	 * The CRC lives on the child with the highest index, which is the same child confirmPathCRC
	 * writes; a parent with no children gives 0.
	 */
	public short getSubItemsCRC(int parentId){
		for(int i=mFilePathItemList.size()-1; i>=0; i--){
			FilePathItem item = mFilePathItemList.get(i);
			if(item.mParentId == parentId){
				return item.mSubItemsCrc;
				
			}
		}
		return 0;
	}
	public void resetVisitFlags(){
		for(int i=mFilePathItemList.size()-1; i>=0; i--){
			FilePathItem item = mFilePathItemList.get(i);
			if(item.isPath()){
				item.mIsJustVisit = false;
			}
		}
	}
	/**
	 * Stores the CRC and sets the visit flag on the last child of parentPathId, not on the parent
	 * itself. Returns false when the parent has no children.
	 */
	public boolean confirmPathCRC(int parentPathId, short newSubCRC){
		new Exception("confirmPathCRC").printStackTrace();
		for(int i=mFilePathItemList.size()-1; i>=0; i--){
			FilePathItem item = mFilePathItemList.get(i);
			if(item.mParentId == parentPathId){
				item.mSubItemsCrc = newSubCRC;
				item.mIsJustVisit = true;
				return true;
			} 
		}
		return false;
	}
	/**
	 * Draws random ints until one is used neither as an id nor as a parent id in the main list.
	 */
	private int getNewId() {
		int newint = 0;
		while(true){
			newint = mRandom.nextInt();
			boolean isUsing = false;
			for(int i=0; i<mFilePathItemList.size(); i++){
				if(mFilePathItemList.get(i).mId == newint || mFilePathItemList.get(i).mParentId == newint){
					isUsing = true;
					break;
				}
			}
			if(!isUsing){
				break;
			}
		}
		return newint;
	}


	/**
	 * Works only for the file being collected. It concatenates the chunks minus their 4-byte
	 * prefixes and ignores chunks of 4 bytes or fewer. Example: chunks of 10 and 6 bytes give 6+2
	 * = 8 bytes.
	 */
	public byte[] updateId3InfoBufList(String fileName, int fileId){
		if(mId3InfoBufList == null || mId3InfoFileName == null || !mId3InfoFileName.equals(fileName) || mId3InfoFileId != fileId){
			return null;
		}
		//get id3 info size first
		int infoSize = 0;
		for(int i=0; i<mId3InfoBufList.size(); i++){
			byte[] tmpBuf = mId3InfoBufList.get(i);
			if(tmpBuf != null && tmpBuf.length > 4){
				infoSize += mId3InfoBufList.get(i).length - 4;
			}
		}
		byte[] id3Info = new byte[infoSize];
		int crtPosi = 0;
		for(int i=0; i<mId3InfoBufList.size(); i++){
			byte[] tmpBuf = mId3InfoBufList.get(i);
			if(tmpBuf != null && tmpBuf.length > 4){
				System.arraycopy(tmpBuf, 4, id3Info, crtPosi, tmpBuf.length - 4);
				crtPosi+=mId3InfoBufList.get(i).length - 4;
			}
		}
		// An existing cache entry for the same name and id gets the new buffer; otherwise a new
		// entry is appended.
		if(mFilesId3InfoList!=null){
			for (int i = 0; i < mFilesId3InfoList.size(); i++) {
				ID3v2Info id3 = mFilesId3InfoList.get(i);
				Log.e(TAG, "updateId3InfoBufList  info.mFileName =" + id3.mFileName );
				if(id3.mFileName.equals(fileName)&&id3.mFileId==fileId){
					id3.mInfoBuf = id3Info;
					return id3Info;
				}
			}
		}
		else
			mFilesId3InfoList = new ArrayList<ID3v2Info>();
		// Once more than 500 entries are held, the oldest is dropped before the new one is added.
		if(mFilesId3InfoList.size()>500)
			mFilesId3InfoList.remove(0);
		ID3v2Info id3 = new ID3v2Info(mId3InfoFileName,mId3InfoFileId,id3Info);
		mFilesId3InfoList.add(id3);
		return id3Info;
	}
	/**
	 * Returns true in both branches.
	 */
	public boolean addId3InfoReceiveBuf(String fileName, int fileId, byte[] buf){
		boolean ret = false;
		if(mId3InfoFileName != null && mId3InfoFileName.equals(fileName) && mId3InfoFileId == fileId){
			if(mId3InfoBufList == null){//reading
				mId3InfoBufList = new ArrayList<byte[]>();
			}
			mId3InfoBufList.add(buf);
			ret = true; 
		}else{
			// A chunk for a different file first finalizes the previous file's chunks into the
			// cache; this returns early when nothing is being collected. The new file then becomes
			// current with a fresh chunk list.
			updateId3InfoBufList(mId3InfoFileName,mId3InfoFileId);
			mId3InfoFileName = fileName;
			mId3InfoFileId = fileId;
			ret = true;
			 Log.e(TAG, "addId3InfoReceiveBuf  filename =" + fileName );
			mId3InfoBufList = new ArrayList<byte[]>();
			mId3InfoBufList.add(buf);
		}
        return ret;
	}
	public byte[] getID3v2InfoBuf(String fileName, int fileId){
		if(mFilesId3InfoList!=null){
			for (int i = 0; i < mFilesId3InfoList.size(); i++) {
				ID3v2Info id3 = mFilesId3InfoList.get(i);
				Log.e(TAG, "getID3v2InfoBuf  info.mFileName =" + id3.mFileName );
				if(id3.mFileName.equals(fileName)&&id3.mFileId==fileId)
					return id3.mInfoBuf;
			}
		}
		return null;
	}
	public ID3v2Info getID3v2Info(String fileName, int fileId){
		if(mFilesId3InfoList!=null){
			for (int i = 0; i < mFilesId3InfoList.size(); i++) {
				ID3v2Info id3 = mFilesId3InfoList.get(i);
				if(id3.mFileName.equals(fileName)&&id3.mFileId==fileId)
					return id3;
			}
		}
		return null;
	}
	/**
	 * Removes every entry matching both the name and the id; the index steps back after each
	 * removal so no entry is skipped.
	 */
	public void removeID3v2Info(String fileName, int fileId){
		if(mFilesId3InfoList!=null){
			for (int i = 0; i < mFilesId3InfoList.size(); i++) {
				ID3v2Info id3 = mFilesId3InfoList.get(i);
				if(id3.mFileName.equals(fileName)&&id3.mFileId==fileId){
					mFilesId3InfoList.remove(i);
					i--;
				}
			}
		}
	}
}
