package com.o.security.call.utils.cache;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.o.security.call.utils.FileIOUtil;
import com.o.security.call.utils.ImageUtil;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.Md5FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

/**
* 이미지 다운로더<br>
* @사용 방법<br>
* <p>
* 어플리케이션 시작시 <br>
* ImageLoader il = new ImageLoader();<br>
* il.init(this);
* il.setMaxCache(100);//선택적 입력 (-1이 기본값)<br>
* 주의 : init을 하지 않은 경우 Exception 발생<br>
* <br>
* <ul>
* <li>init(Context context) - 컨텍스트 입력</li>
* <li>init(Context context, ImageLoaderConfig config) - 커스텀 설정 입력(선택적 입력)</li>
* <li>Bitmap addLoadData(downloadUrl, mediaType, imageView, diskPath, imageWidth, imageHeight, loadingListener, pb);</li>
* <li>setMaxCache(int iMaxCache) - 메모리에 보관할 최대 이미지 수 설정, -1일때 무제한</li>
* <li>popMemory(String sKeyData, boolean isgenerated) - 메모리 이미지를 날린다. isgenerated 값이 true면 sKeyData를 md5 캐쉬 이름으로 변환해서 사용</li>
* <li>release() - 이미지 로더 해체</li>
* </ul>
*/
public class ImageLoader {
	
	/**
	 * 웹에서 로드
	 */
	public final static int MEDIA_TYPE_WEB = 0;
	
	/**
	 * 썸네일 로드
	 */
	public final static int MEDIA_TYPE_THUMB = 1;
	
	/**
	 * 연락처 로드
	 */
	public final static int MEDIA_TYPE_CONTACT = 2;
	
	/**
	 * 동영상 썸네일 로드
	 */
	public final static int MEDIA_TYPE_VIDEO_THUMB = 3;
	
	/**
	 * 인증 이미지
	 */
	public final static int MEDIA_TYPE_AUTH = 4;
	
	/**
	 * 이모티콘 이미지
	 */
	public final static int MEDIA_TYPE_EMOTICON = 5;
	
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	
	public class ImageInfo {
		public ImageInfo(String downloadUrl, int mediaType, String fileName, ILImageView imageView,
				String diskPath, int imageWidth, int imageHeight, ImageLoadingListener loadingListener,
				ProgressBar pb, boolean isCaching, int iOrientation) {
			super();
			this.diskPath = diskPath;
			this.fileName = fileName;
			this.downloadUrl = downloadUrl;
			this.imageView = imageView;
			this.imageHeight = imageHeight;
			this.imageWidth = imageWidth;
			this.pb = pb;
			this.loadingListener = loadingListener;
			this.mediaType = mediaType;
			this.isCaching = isCaching;
			this.iOrientation = iOrientation;
			this.isCircleMask = false;
		}
		public ImageInfo(String downloadUrl, int mediaType, String fileName,
				ILImageView imageView, String diskPath, int imageWidth,
				int imageHeight, ImageLoadingListener loadingListener,
				ProgressBar pb, boolean isCaching, int iOrientation, boolean isCircleMask) {
			super();
			this.diskPath = diskPath;
			this.fileName = fileName;
			this.downloadUrl = downloadUrl;
			this.imageView = imageView;
			this.imageHeight = imageHeight;
			this.imageWidth = imageWidth;
			this.pb = pb;
			this.loadingListener = loadingListener;
			this.mediaType = mediaType;
			this.isCaching = isCaching;
			this.iOrientation = iOrientation;
			this.isCircleMask = isCircleMask;
		}
		public ProgressBar pb;
		public ImageLoadingListener loadingListener;
		public String diskPath;
		public String fileName;
		public String downloadUrl;
		public ILImageView imageView;
		public int imageWidth;
		public int imageHeight;
		public int retryCount = 0;
		public int mediaType = 0;
		public boolean isCaching = false;
		public int iOrientation = 0;
		public boolean isCircleMask = false;
		
	}
	private class LoadThread implements Runnable {

		public boolean isRunState = false;
		public LoadThread(int i) {}
		public void run() {
			while(isRunning) {
				try {
					ImageInfo imageInfo = getFirstItem();
					
					if ( imageInfo != null ) {
						// Checked again because another thread may have cached the same key while
						// this item waited.
						Bitmap bm = getMemory(imageInfo.fileName);
						if ( bm == null ) {
							if ( imageInfo.mediaType == MEDIA_TYPE_WEB) {
								if ( imageInfo.isCaching == true ) {
									// isCaching only controls reading an existing disk copy. A
									// download always writes the file.
									bm = ImageUtil.getFileToBitmap( imageInfo.diskPath==null?imageLoaderConfig.getDiskCachePath():imageInfo.diskPath, imageInfo.fileName, imageInfo.imageWidth, imageInfo.imageHeight);
								}
								if ( bm == null ) {
									if ( downloadUrlToStream(imageInfo.downloadUrl, imageInfo.diskPath==null?imageLoaderConfig.getDiskCachePath():imageInfo.diskPath, imageInfo.fileName, imageInfo.loadingListener) == false) {
										// 다운로드 실패시 최대 3회까지 다시 대기열에 넣음
										synchronized (ImageLoader.this) {
											if(imageInfo.retryCount < 3) loadQueue.add(0, imageInfo);
											else memoryImageView.remove(imageInfo.fileName);
										}
										// Requeued at the front, so the retry runs next. The
										// counter rises even when the item is not requeued. The
										// fourth consecutive failure drops the item with no
										// listener callback and frees its key for a later request.
										imageInfo.retryCount++;
										continue;
									} 
									bm = ImageUtil.getFileToBitmap(imageInfo.diskPath==null?imageLoaderConfig.getDiskCachePath():imageInfo.diskPath, imageInfo.fileName, imageInfo.imageWidth, imageInfo.imageHeight);
								}
							} else if(imageInfo.mediaType == MEDIA_TYPE_THUMB) {
								// Accepts only all-digit ids, so "-5" or "12a" give no bitmap. An
								// empty id passes this check and parseInt throws. So does a number
								// beyond int range. The catch below logs it and the item is
								// dropped.
								if(!Pattern.compile("[^0-9]+").matcher(imageInfo.downloadUrl).find()) {
									// Rotation is applied to image thumbnails only; video
									// thumbnails are returned as is.
									bm = ImageUtil.getRotatedBitmap(
											MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), 
															Integer.parseInt(imageInfo.downloadUrl), MediaStore.Images.Thumbnails.MICRO_KIND, 
															null ), imageInfo.iOrientation);
								}
							} else if (imageInfo.mediaType == MEDIA_TYPE_VIDEO_THUMB) {
								if(!Pattern.compile("[^0-9]+").matcher(imageInfo.downloadUrl).find()) {
										bm = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), 
															Integer.parseInt(imageInfo.downloadUrl), MediaStore.Video.Thumbnails.MICRO_KIND, 
															null );
								}
							} else if (imageInfo.mediaType == MEDIA_TYPE_CONTACT) {
								// No digit check here. A non-numeric id throws
								// NumberFormatException, which the outer catch logs.
								Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(imageInfo.downloadUrl));
								if ( contactUri != null ) {
									InputStream photo_stream = ContactsContract.Contacts.openContactPhotoInputStream( context.getContentResolver(),contactUri);
									bm = BitmapFactory.decodeStream(photo_stream);
								}
							}
						}
						
						if ( bm != null ) {
							// The mask is applied before putMemory, so the memory cache holds the
							// masked bitmap. ImageTask caches it on the UI thread, because an eviction
							// clears the views still showing the evicted bitmap.
							if(imageInfo.isCircleMask) bm = ImageUtil.getMaskedBitmap(context.getResources(), bm);
							handler.post(new ImageTask(imageInfo, bm));
						} else {
							// The listener gets a null bitmap when nothing could be loaded, and a later
							// request for the key loads again.
							synchronized (ImageLoader.this) { memoryImageView.remove(imageInfo.fileName); }
							if ( imageInfo.loadingListener != null ) imageInfo.loadingListener.onLoadingBitmap(imageInfo.fileName, bm);
						}
						
				}
				// 대기열이 비었거나 일시정지 상태면 대기
				synchronized (this) {
					if ( loadQueue.size() <= 0 || isPause ) {
						isRunState = false;
						this.wait();
					}
				}
				isRunState = true;
				} catch (Exception e) {
					Log.e("SECURITY_CALL", e.toString(), e);
				}
			}
		}
		
	}
	
	private class ImageTask implements Runnable {
		Bitmap bitmap = null;
		ImageInfo imageInfo = null;
		public ImageTask(ImageInfo imageInfo, Bitmap bitmap) {
			this.bitmap = bitmap;
			this.imageInfo = imageInfo;
		}

		public void run() {
			putMemory(imageInfo, bitmap);
			// The list stays while the bitmap is cached, so popMemory can clear the views showing it
			// before recycling. Views are only updated if still bound to this key. Views that were
			// rebound, or cancelled to "", are skipped.
			synchronized (ImageLoader.this) {
				if ( memoryImageView.containsKey(imageInfo.fileName)) {
					List<ILImageView> lst = memoryImageView.get(imageInfo.fileName);
					for( int i=0;i<lst.size();i++) {
						ILImageView view = lst.get(i);
						if ( imageInfo.imageView != view && !TextUtils.isEmpty(view.getDownLoadName()) && imageInfo.fileName.equals(view.getDownLoadName()) ) {
							view.setImageBitmap(bitmap);
						}
					}
				}
			}
			
			// The requesting view and its listener are handled only if the view still expects this
			// file.
			if (!TextUtils.isEmpty(imageInfo.imageView.getDownLoadName()) && imageInfo.fileName.equals(imageInfo.imageView.getDownLoadName()) ) {
				imageInfo.imageView.setImageBitmap(bitmap);
				if ( imageInfo.loadingListener != null ) { 
					imageInfo.loadingListener.onLoadingComplete(imageInfo.fileName, imageInfo.imageView, imageInfo.pb,imageInfo.downloadUrl);
					imageInfo.loadingListener.onLoadingBitmap(imageInfo.fileName, bitmap);
				}
			}
		}
	}
	
	private final int DEFAULT_MAX_CACHE_SIZE = -1;
	
	private ImageLoaderConfig imageLoaderConfig = null;
	private Map<String, Bitmap> memoryBitmap = new HashMap<String, Bitmap>();
	private	List<String> memorySort = new ArrayList<String>();
	private	Map<String, List<ILImageView>> memoryImageView = new HashMap<String, List<ILImageView>>();
	private	List<ImageInfo> loadQueue = new ArrayList<ImageInfo>();
	/**
	 * new Handler() binds to the Looper of the thread that constructs this loader, so ImageTask
	 * and every view update run on that thread. Construct the loader on the main thread.
	 */
	private Handler handler = new Handler();
	
	private boolean isRunning = false;
	private boolean isPause  = false;
	private	Context context = null;
	private	int maxCache = -1;
	
	private final int LOAD_THREAD_MAX_SIZE = 4;
	private LoadThread[] loadThread = null;
	private int loadThreadCnt = LOAD_THREAD_MAX_SIZE;
	
	/**
	 * 메모리에 보관할 최대 이미지 수 설정 (-1이면 무제한)
	 */
	public void setMaxCache(int iMaxCache){
		maxCache = iMaxCache;
	}
	
	/**
	 * 기본설정
	 * @param context 쓰레드 시작과 이미지 변경을 위한 핸들러을 위한 컨텍스트가 필요하다. 
	 * 
	 */
	public void init(Context context ) throws IllegalArgumentException {
		// Replaces any config set earlier with a fresh default one.
		imageLoaderConfig = new ImageLoaderConfig();
		init(context, imageLoaderConfig);
	}
	
	/**
	 * 선택적 파라메타 쓰레드 카운트 설정
	 * @param loadThreadCnt
	 */
	public void setLoadThreadCnt(int loadThreadCnt) {
		// Only takes effect at the next init. Other loops index loadThread up to this count, so it
		// must not exceed the array built by init.
		this.loadThreadCnt = loadThreadCnt;
	}
	/**
	 * 환경설정
	 * @param context	쓰레드 시작과 이미지 변경을 위한 핸들러을 위한 컨텍스트가 필요하다.
	 * @param imageLoaderConfig  이미지 로더 설정값
	 * @throws IllegalArgumentException
	 */
	public void init(Context context, ImageLoaderConfig imageLoaderConfig) throws IllegalArgumentException {
		this.context = context;
		this.imageLoaderConfig = imageLoaderConfig;
		this.imageLoaderConfig.fillEmptyValuesWithDefault(context);

		//스레드 시작
		isRunning = true;
		//이미지 로딩 쓰레드 시작
		loadThread = new LoadThread[loadThreadCnt];
		for(int i=0; i < loadThreadCnt; i++) {
			loadThread[i] = new LoadThread(i);
			Thread th = new Thread(loadThread[i]);
			// Priority 3, below Thread.NORM_PRIORITY (5), so loading yields to the UI thread.
			th.setPriority(Thread.MIN_PRIORITY+2);
			th.start();
		}
	}
	/**
	 * 대기 중인 쓰레드를 가져옴 (없으면 첫 번째 쓰레드)
	 * @return
	 */
	private synchronized LoadThread getSleepThread() {
		// Returns the highest-index idle thread. If all are busy it returns thread 0, whose notify
		// is harmless because it rechecks the queue before waiting.
		LoadThread lThread = null;
		for(int i=0; i < loadThreadCnt; i++) {
			if(loadThread[i].isRunState == false) {
				lThread = loadThread[i];
			}
		}
		
		if(lThread == null) {
			lThread = loadThread[0];
		}
		return lThread;
	}
	
	/**
	 * 이미지로더 설정값 가져옴
	 * @return  이미지 로더 설정값
	 */
	public ImageLoaderConfig getImageLoaderConfig() {
		return imageLoaderConfig;
	}
	/**
	 * 동작가능 상태인지 확인
	 * @return  init메서드가 호출됬으면 true, release 메소드가 호출됬으면 false
	 */
	public boolean isRun() {
		return isRunning;
	}
	
	/**
	 * 쓰레드 종료 및 메모리 정리
	 */
	public synchronized void release() {
		// Cleared before the notify so woken threads leave their loop.
		isRunning = false;
		for(int i=0; i < loadThreadCnt; i++) {
			if ( loadThread[i] != null ) {
				synchronized (loadThread[i]) {
					loadThread[i].notify();
				}
			}
		}
		memorySort.clear();
		loadQueue.clear();
		Iterator<Entry<String, Bitmap>> iterator =  memoryBitmap.entrySet().iterator();

		while(iterator.hasNext()) {
	    	Entry<String, Bitmap> elem = iterator.next();
			String fileKey = elem.getKey();
			Bitmap bitmap = elem.getValue();
			if ( memoryImageView.containsKey(fileKey) ) {
				List<ILImageView> list = memoryImageView.get(fileKey );
				for( int j=0;j<list.size();j++) {
					ILImageView imageView = list.get(j);
					if ( !TextUtils.isEmpty(imageView.getDownLoadName()) && imageView.getDownLoadName().equals(fileKey) ) {
						// Views are cleared before recycle() so none keeps drawing a recycled
						// bitmap.
						imageView.setImageBitmap(null);
					}
				}
			}
			if ( bitmap.isRecycled() == false ) bitmap.recycle();
		}
		memoryBitmap.clear();
		memoryImageView.clear();
	}
	
	/**
	 * 메모리 캐시 정리
	 */
	public synchronized void clearCache() {
		Iterator<Entry<String, Bitmap>> iterator =  memoryBitmap.entrySet().iterator();

		while(iterator.hasNext()) {
	    	Entry<String, Bitmap> elem = iterator.next();
			String fileKey = elem.getKey();
			Bitmap bitmap = elem.getValue();
			if ( memoryImageView.containsKey(fileKey) ) {
				List<ILImageView> list = memoryImageView.get(fileKey );
				for( int j=0;j<list.size();j++) {
					ILImageView imageView = list.get(j);
					if ( !TextUtils.isEmpty(imageView.getDownLoadName()) && imageView.getDownLoadName().equals(fileKey) ) {
						imageView.setImageBitmap(null);
					}
				}
			}
			if ( bitmap.isRecycled() == false ) bitmap.recycle();
		}
		memoryBitmap.clear();
		memoryImageView.clear();
	}
	
	/**
	 * 쓰레드 일시중지
	 */
	public synchronized void pause() {
		// A thread mid-load finishes its current item and waits at the next check.
		isPause = true;
	}
	
	/**
	 * 쓰레드 일시중지 취소
	 */
	public synchronized void resume() {
		isPause = false;
		for(int i=0; i < loadThreadCnt; i++) {
			if ( loadThread[i] != null ) {
				synchronized (loadThread[i]) {
					loadThread[i].notify();
				}
			}
		}
	}
	/**
	 * 기본이미지로드메소드 다운로드이미지URI를 입력시 미디어 타입(0:WEB, 1:썸네일, 2:연락처, 3:동영상 썸네일)을 설정해야한다.
	 * customImageName은 디스크 캐쉬 파일명 및 메모리 캐쉬 키로 사용됨
	 */
	public Bitmap addLoadData(String downloadUrl, int mediaType, String customImageName,
			ILImageView imageView, String diskPath, ImageLoadingListener loadingListener, ProgressBar pb ) {

		// Config default size, disk caching on, orientation 0, no mask.
		return addLoadData(downloadUrl, mediaType, customImageName, imageView, diskPath , imageLoaderConfig.getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, true, 0, false );
	}
	public Bitmap addLoadData(String downloadUrl, int mediaType, String customImageName,
			ILImageView imageView, String diskPath, ImageLoadingListener loadingListener, ProgressBar pb, boolean isCaching, boolean isMask ) {

		return addLoadData(downloadUrl, mediaType, customImageName, imageView, diskPath , imageLoaderConfig.getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, isCaching, 0, isMask );
	}
	public Bitmap addLoadData(String downloadUrl, int mediaType, String customImageName,
			ILImageView imageView, String diskPath, ImageLoadingListener loadingListener, ProgressBar pb, int orien ) {

		return addLoadData(downloadUrl, mediaType, customImageName, imageView, diskPath , imageLoaderConfig.getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, true, orien, false );
	}
	public Bitmap addLoadData(String downloadUrl, int mediaType, String customImageName,
			ILImageView imageView, String diskPath, ImageLoadingListener loadingListener, ProgressBar pb, boolean isCaching ) {

		return addLoadData(downloadUrl, mediaType, customImageName, imageView, diskPath , imageLoaderConfig.getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, isCaching, 0, false );
	}
	/**
	 * String.hashCode is fixed for a given string, so the same URL maps to the same file across
	 * runs. Two URLs with equal hashCode share one cache entry.
	 */
	public Bitmap addLoadData(String downloadUrl, int mediaType, ILImageView imageView, String diskPath, ImageLoadingListener loadingListener, ProgressBar pb ) {
		// 캐쉬 파일명은 URL 해시값의 md5
		return addLoadData(downloadUrl, mediaType, Md5FileNameGenerator.generate("" + downloadUrl.hashCode()), imageView, diskPath , imageLoaderConfig.getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, true, 0, false);
	}
	public Bitmap addLoadData(String downloadUrl, int mediaType , ILImageView imageView, String diskPath, int imageWidth, int imageHeight, ImageLoadingListener loadingListener,
			ProgressBar pb ) {
		// 캐쉬 파일명은 URL 해시값의 md5, 이미지 사이즈 지정
		return addLoadData(downloadUrl, mediaType, Md5FileNameGenerator.generate("" + downloadUrl.hashCode()), imageView, diskPath , imageWidth, imageHeight, loadingListener, pb, true, 0, false);
	}
	/**
	 * 이미지 로드 요청 메서드
	 * @param String downloadUrl		다운로드할 이미지 URL, 썸네일이나 연락처면 해당 ID
	 * @param int mediaType	다운받을 이미지가 "웹"이미지인지, 디바이스에서 가져오는 썸네일인지, 연락처에서 가져오는 사진인지 정의
	 * @param String customImageName	디스크 캐쉬 파일명 및 메모리 캐쉬 키
	 * @param ILImageView imageView	다운받은 이미지를 넣게될 이미지 뷰
	 * @param String diskPath	디스크 캐쉬 경로 (null이면 설정의 기본 경로)
	 * @param int imageWidth 다운로드할 이미지의 가로 사이즈
	 * @param int imageHeight 다운로드할 이미지의 세로 사이즈
	 * @param ImageLoadingListener loadingListener 로딩시 동작이 필요한 경우, 다운로드 후 동작이 필요한 경우 해당 리스너 입력
	 * @param ProgressBar pb 로딩시 잠시 보여줄 프로그레스바
	 * @param boolean isCaching 디스크 캐싱 동작 여부
	 * @param int orien 썸네일 회전 각도
	 * @param boolean isMask 원형 마스크 적용 여부
	 */
	public synchronized Bitmap addLoadData(String downloadUrl, int mediaType, String customImageName,
			ILImageView imageView, String diskPath, int imageWidth, int imageHeight, ImageLoadingListener loadingListener, ProgressBar pb, boolean isCaching, int orien, boolean isMask) {
		// Setting the download name first makes results for the view's previous key get ignored in
		// ImageTask.
		ImageInfo imageInfo = new ImageInfo(downloadUrl, mediaType, customImageName, imageView, diskPath, imageWidth, imageHeight, loadingListener, pb, isCaching, orien, isMask );
		//메모리조사
		Bitmap bm = getMemory(imageInfo.fileName);
	    //메모리 뷰정보조사
		imageInfo.imageView.setDownLoadName(imageInfo.fileName);
		boolean isAdd = true;
		List<ILImageView> lst = null;
		// isAdd is false only when memoryImageView already holds a list for this key; then nothing
		// is queued.
		if ( memoryImageView.containsKey(imageInfo.fileName) ) {
			isAdd = false;
			lst = memoryImageView.get(imageInfo.fileName);
		} else {
			lst = new ArrayList<ILImageView>();
			memoryImageView.put(imageInfo.fileName, lst);
		}
		// Removing then adding keeps the view in the list once.
		if ( lst.contains(imageInfo.imageView)) lst.remove(imageInfo.imageView);
		lst.add(imageInfo.imageView);
		if(bm != null) {
			imageInfo.imageView.setImageBitmap(bm);
			if ( imageInfo.loadingListener != null ) {
				imageInfo.loadingListener.onLoadingComplete(imageInfo.fileName, imageInfo.imageView, imageInfo.pb, imageInfo.downloadUrl);
			}
		} else {
			if ( isAdd == true ) {
				// New requests go to the front, so the most recent one loads first.
				// removeOverQueue then trims the oldest from the tail.
				loadQueue.add(0, imageInfo);
				removeOverQueue();
				
				//슬립인 쓰레드를 깨움
				if ( isPause == false  ) {
					LoadThread lThread = getSleepThread();
					synchronized (lThread) {
						lThread.notify();
					}
				}	
			}
		}

		// Returns the cached bitmap at once, or null when the load was queued.
		return bm;
	}
	
	/**
	 * 이미지 로드 취소
	 * @param imageView ILImageView
	 */
	public synchronized void cancelBeforeLoad(ILImageView imageView) {
		// The queued load still runs and is cached; only delivery to this view is skipped.
		imageView.setDownLoadName("");
	}
	
	private synchronized void removeOverQueue() {
		// Removes one item per call. For example, size 5 with a limit of 3 takes two calls.
		if ( loadQueue.size() > imageLoaderConfig.getQueueSize() ) {
			memoryImageView.remove(loadQueue.remove(loadQueue.size() - 1).fileName);
			removeOverQueue();
		}
	}
		
	private synchronized Bitmap getMemory(String sFileKey) {
		Bitmap bitmap = null;
		if ( memoryBitmap.containsKey(sFileKey) ) {
			bitmap = memoryBitmap.get(sFileKey);
			// A null or recycled entry is evicted. Views still bound to it are cleared, and null
			// is returned so the caller reloads.
			if ( bitmap == null || bitmap.isRecycled() == true ) {
				if ( memoryImageView.containsKey(sFileKey) ) {
					List<ILImageView> list = memoryImageView.remove(sFileKey);
					for( int j=0;j<list.size();j++) {
						ILImageView imageView = list.get(j);
						if ( !TextUtils.isEmpty(imageView.getDownLoadName()) && imageView.getDownLoadName().equals(sFileKey) ) {
							imageView.setImageBitmap(null);
						}
					}
				}
				memoryBitmap.remove(sFileKey);
				memorySort.remove(sFileKey);
				bitmap = null;
			} else {
				// A hit moves the key to the end, so memorySort index 0 is always the least
				// recently used.
				memorySort.remove(sFileKey);
				memorySort.add(sFileKey);
			}
		}
		return bitmap;
	}
	
	public synchronized void popMemory(String sKeyData, boolean isgenerated) {
		if (isRunning == true ) {
			String md5Key = sKeyData;
			// Hashes with the same scheme as the addLoadData overloads that take no file name.
			if ( isgenerated == true ) md5Key =  Md5FileNameGenerator.generate("" + sKeyData.hashCode());
			if ( memoryBitmap.containsKey(md5Key) ) {
				Bitmap bitmap = memoryBitmap.remove(md5Key);
				
				if ( memoryImageView.containsKey(md5Key) ) {
					List<ILImageView> list = memoryImageView.remove(md5Key);
					for( int j=0;j<list.size();j++) {
						ILImageView imageView = list.get(j);
						if ( !TextUtils.isEmpty(imageView.getDownLoadName()) && imageView.getDownLoadName().equals(md5Key) ) {
							imageView.setImageBitmap(null);
						}
					}
				}
				if ( bitmap.isRecycled() == false ) bitmap.recycle();
			}
			if ( memorySort.contains(md5Key) ) {
				memorySort.remove(md5Key);
			}
		}
	}
	
	public synchronized void putMemory(ImageInfo imageInfo, Bitmap bitmap) {
		// -1 means unlimited. At most one entry is evicted per put. For example, with maxCache 100
		// and 100 entries, one entry is popped and the size stays at 100.
		if(maxCache != -1) {
			if (( memoryBitmap.size() + 1) >maxCache && memorySort.size() > 0) {
				popMemory(memorySort.get(0), false);
			}
		}
		memoryBitmap.put(imageInfo.fileName, bitmap);
		memorySort.add(imageInfo.fileName);
	}
	
	public synchronized ImageInfo getFirstItem() {
		if ( loadQueue.size() > 0 ) {
			// Takes from the front, matching the front insertion in addLoadData.
			return loadQueue.remove(0);
		}
		return null;
	}
	
	public boolean downloadUrlToStream(String urlString, String diskFileDir, String fileNm, ImageLoadingListener loadingListener) {
	    HttpURLConnection urlConnection = null;
	    BufferedOutputStream out = null;
	    BufferedInputStream in = null;
	    int responseCode = -1;
	    // -1 means the length is unknown (getContentLength gives -1 without a header), so the size
	    // check below is skipped.
	    int totalSize = -1;
	    File outFile = null;
	    
	    try {
	        URL url = new URL(urlString);
	        urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setDoOutput(false);
	        urlConnection.setRequestMethod("GET");
	        urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
	        urlConnection.setRequestProperty("Connection", "Close");
	        
	        in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
	        
	        // The stream is opened before the status is read. A status of 400 or above therefore
	        // surfaces as an IOException and returns false. Any other non-200 status that gets
	        // this far returns true with no file written.
	        responseCode = urlConnection.getResponseCode();
	        if(responseCode == 200) {
	        	totalSize = urlConnection.getContentLength();
		        outFile = new File(diskFileDir,fileNm);
		        out = new BufferedOutputStream(new FileOutputStream(outFile), IO_BUFFER_SIZE);
		        
		        int i=0;
		        byte[] bufferBytes = new byte[1024 * 10];
		        int size = 0;
		        if ( loadingListener != null ) {
		        	// Reports 0 bytes before the first read. The total is -1 when the length is
		        	// unknown.
		        	loadingListener.onLoadProgress(urlString, size , totalSize);
				}
		        
		        while(true) {
		        	i = in.read(bufferBytes);
		            if(i == -1) { 
		            	return true;
		            }
		            size += i;
		            if ( loadingListener != null ) {
		            	loadingListener.onLoadProgress(urlString, size , totalSize);
		    		}
		            out.write(bufferBytes, 0, i);
		        }

			}
	        return true;
	        
	    }catch (IOException e) {
			Log.e("SECURITY_CALL", e.toString(), e);
			FileIOUtil.checkSdCardWriteException(e);
		}catch (Exception e) {
			Log.e("SECURITY_CALL", e.toString(), e);
			FileIOUtil.checkSdCardWriteException(e);
		} finally {
	        if (urlConnection != null) {
	            urlConnection.disconnect();
	        }
	        // out is closed here, which flushes its buffer, before outFile.length() is compared
	        // below. Moving the size check above this would count only the bytes already flushed.
	        try {
		        if (out != null) {
		            out.close();
		        }
		        if (in != null) {
		            in.close();
		        }
			} catch (IOException e) {
			}
			// 받은 크기가 Content-Length와 다르면 불완전한 파일 삭제
			if ( outFile != null && totalSize != -1 && outFile.length() != totalSize ) {
				// For example, Content-Length 50000 with 32768 bytes received deletes the partial
				// file.
				outFile.delete();
			}
		}
	    // Reached only after an exception, so a partial file of unknown length is not kept either.
	    if ( outFile != null ) outFile.delete();
	    return false;
	}
	
	/**
	 * Copies one byte at a time through buffers. Closing out also closes the caller's
	 * outputStream. Returns false only after an exception.
	 */
	public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
	    HttpURLConnection urlConnection = null;
	    BufferedOutputStream out = null;
	    BufferedInputStream in = null;
	    
	    try {
	        URL url = new URL(urlString);
	        urlConnection = (HttpURLConnection) url.openConnection();
	        in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
	        out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

	        int intBuff = -1;
	        while((intBuff = in.read()) != -1) {
	            out.write(intBuff);
	        }
	        return true;
	    }catch (IOException e) {
			Log.e("SECURITY_CALL", e.toString(), e);
			FileIOUtil.checkSdCardWriteException(e);
		}catch (Exception e) {
			Log.e("SECURITY_CALL", e.toString(), e);
			FileIOUtil.checkSdCardWriteException(e);
		} finally {
	        if (urlConnection != null) {
	            urlConnection.disconnect();
	        }
	        try {
		        if (out != null) {
		            out.close();
		        }
		        if (in != null) {
		            in.close();
		        }
			} catch (IOException e) {
			}
		}
	    return false;
	}
	  
}
