/*
 * Uploads a local file as a multipart form POST to the online data endpoint for a given data id,
 * sending the supplied text as the Cookie header. The request body is wrapped in ExMultipartBody,
 * whose writeTo counts bytes as OkHttp writes them and reports a percentage to the listener. run
 * returns at once, and completion, failure and progress calls are made on OkHttp's threads, not
 * the caller's.
 */
package com.torrerio.onlineservices;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressUploadFile {

	/**
	 * 
	 * @param futurePath
	 *            本地路径
	 * @param oldName
	 *            文件名
	 * @param dataId
	 *            文件id
	 * @param param
	 *            用户Cookie
	 * @param mUpLoadListener
	 */
	public void run(String futurePath, String oldName, String dataId,
			String param, final UpLoadFile.UpLoadListener mUpLoadListener) {

		// dataId is joined into the path as given, without encoding.
		String strUrl = "https://www.supermapol.com/web/mycontent/datas/"
				+ dataId + "/upload.json";
		// 构建待上传文件
		File file = new File(futurePath);
		OkHttpClient client = new OkHttpClient();
		MultipartBody.Builder builder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		// The part is always named File and typed application/zip, whatever the file's extension.
		builder.addFormDataPart("File", file.getName(),
				RequestBody.create(MediaType.parse("application/zip"), file));

		// 使用扩展的 RequestBody，获取上传进度并回调
		ExMultipartBody body = new ExMultipartBody(builder.build(),
				mUpLoadListener);
		Request request = new Request.Builder().url(strUrl).post(body)
				.addHeader("Cookie", param).build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// isSuccessful covers status codes 200 to 299. The response is closed before the
				// listener runs, so the body is never read.
				boolean success = response.isSuccessful();
				response.close();
				if (mUpLoadListener != null) {
					if (success) {
						mUpLoadListener.onComplete();
					} else {
						mUpLoadListener.onFailure();
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				if (mUpLoadListener != null) {
					mUpLoadListener.onFailure();
				}
			}
		});
	}

	public class ExMultipartBody extends RequestBody {
		private MultipartBody mMultipartBody;
		private UpLoadFile.UpLoadListener mProgressListener;
		/**
		 * Counts the bytes written so far across every writeTo call on this instance; it is not
		 * reset when writing starts.
		 */
		private long mCurrentLength;

		/**
		 * With this constructor no listener is set, so writes are counted but no progress is
		 * reported.
		 */
		public ExMultipartBody(MultipartBody multipartBody) {
			mMultipartBody = multipartBody;
		}

		public ExMultipartBody(MultipartBody multipartBody,
				UpLoadFile.UpLoadListener mProgressListener) {
			mMultipartBody = multipartBody;
			this.mProgressListener = mProgressListener;
		}

		@Override
		public MediaType contentType() {
			return mMultipartBody.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return mMultipartBody.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
				final long totalLength = contentLength();

				@Override
				public void write(Buffer source, long byteCount)
						throws IOException {
					mCurrentLength += byteCount;
					if (mProgressListener != null) {
						// Multiplying by 100 before dividing keeps integer precision: 500 of 2000
						// bytes gives 50000 / 2000 = 25.
						int progress = (int) ((100 * mCurrentLength) / totalLength);
						mProgressListener.getProgress(progress);
					}
					super.write(source, byteCount);
				}
			});
			// The multipart body writes through the counting sink, and flush pushes any bytes
			// still held in the buffered wrapper to the real sink before returning.
			mMultipartBody.writeTo(bufferedSink);
			bufferedSink.flush();
		}
	}
}
