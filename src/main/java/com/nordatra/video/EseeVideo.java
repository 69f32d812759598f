/*
 * Draws one rectangular video tile with OpenGL ES 2.0. setFrame turns the tile rectangle into
 * quads for the picture, an error banner, a loading spinner, a record badge and a corner square,
 * plus an eight-vertex outline, and copies them into this instance's direct buffers. Each draw can
 * pull the next frame from the container's connector, passing audio frames to its audio handler.
 * It binds the newest video texture, or else the last one or the background, then draws the
 * picture, any error, loading and record overlays, and finally the outline with a second program.
 * Pan and zoom state live on mRender.mContainer, so mRender, mProgram and mProgram1 must be set
 * before draw runs on the GL thread.
 */
package com.nordatra.video;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.nordatra.eseenet.model.MediaType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static coordinate arrays are scratch space shared by every instance: setFrame overwrites
 * them and then copies them into this instance's buffers, so each tile keeps its own geometry
 * while the arrays hold only the last tile framed.
 */
class EseeVideo {
  /**
   * When true, the outline uses the renderer's color1 instead of white. Only a selected tile
   * forwards audio frames to the audio handler.
   */
  public boolean selected = false;
  private Context mContext;
  /**
   * Four x,y,z vertices of the picture quad, ordered top-left, bottom-left, bottom-right,
   * top-right once setFrame has run.
   */
  static float squareCoords[] = {
    -0.5f, 0.5f, 0.0f,
    -0.5f, -0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    0.5f, 0.5f, 0.0f
  };

  /**
   * Eight vertices drawn as GL_LINES, so consecutive pairs form the left, right, top and bottom
   * edges of the outline.
   */
  static float lineCoords[] = { 
    -0.5f, 0.5f, 0.0f, 
    -0.5f, -0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    0.5f, 0.5f, 0.0f,
    -0.5f, 0.5f, 0.0f, 
    0.5f, 0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    -0.5f, -0.5f, 0.0f
  };
  
  /**
   * Only the first four vertices are rewritten by setFrame and read by draw, because quads are
   * drawn through the four indices in drawOrder. The same holds for recordanimation, errmsg and
   * indexbackcoord.
   */
  static float loadinganimation[] = { 
    -0.5f, 0.5f, 0.0f, 
    -0.5f, -0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    0.5f, 0.5f, 0.0f,
    -0.5f, 0.5f, 0.0f, 
    0.5f, 0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    -0.5f, -0.5f, 0.0f
  };
  
  static float recordanimation[] = { 
    -0.5f, 0.5f, 0.0f, 
    -0.5f, -0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    0.5f, 0.5f, 0.0f,
    -0.5f, 0.5f, 0.0f, 
    0.5f, 0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    -0.5f, -0.5f, 0.0f
  };
  
  static float errmsg[] = { 
    -0.5f, 0.5f, 0.0f, 
    -0.5f, -0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    0.5f, 0.5f, 0.0f,
    -0.5f, 0.5f, 0.0f, 
    0.5f, 0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    -0.5f, -0.5f, 0.0f
  };
  
  /**
   * Two triangles, 0-1-2 and 0-2-3; its length of 6 is the index count passed to every
   * glDrawElements here.
   */
  private final short[] drawOrder = {0, 1, 2, 0, 2, 3}; 
  private FloatBuffer vertexBuffer;
  private FloatBuffer linesBuffer;
  private FloatBuffer animationBuffer;
  private FloatBuffer animationRecBuffer;
  private FloatBuffer errmsgBuffer;
  static final int COORDS_PER_VERTEX = 3;
  /**
   * Bytes between consecutive vertices: 3 floats times 4 bytes = 12.
   */
  private final int vertexStride = COORDS_PER_VERTEX * 4;
  /**
   * Starts true, so a new tile shows the spinner overlay until other code clears it.
   */
  public boolean isloading = true;
  /**
   * 0 draws no banner. -1 shows the connect-failure image, 1 the timeout image and 2 the
   * wrong-password image; any other non-zero value falls back to the failure image.
   */
  public int iserror = 0;
  private ShortBuffer drawListBuffer;
  private int mVideoIndexBackTextureHandle;
  /**
   * Textured program used for the picture and the overlays. mProgram1 draws the outline with a
   * flat color. Both are read in draw, so they must be assigned first.
   */
  public int mProgram;
  public int mProgram1;
  private int mPositionHandle;
  private int mColorHandle;
  private int mMVPMatrixHandle;
  /**
   * While false, draw shows the background texture and never polls the connector.
   */
  public boolean cangetvideo = false;
  public VideoRender mRender;
  /**
   * Handle passed to GetMediaType and P_CaptureImage. Audio frames are forwarded only when their
   * conptr equals it.
   */
  public int mConectorhandle = 0;
  public int mVideoTextureHandle = 0;
  /**
   * Last non-zero video texture. A draw with no new frame reuses it, so the tile keeps its last
   * picture instead of returning to the background.
   */
  public int lastVideoTextureHandle = 0;
  float color[] = {1.0f, 1.0f, 1.0f, 1.0f};
  float color2[] = {1.0f, 1.0f, 1.0f, 1.0f};
  public int bitrate = 1;
  /**
   * Position of this tile's entry in mRender.mContainer.mVideoList, read to build the snapshot
   * file name.
   */
  public int Index;
  public MediaType media;
  public boolean isaudia = false;
  private long lastime = 0;
  /**
   * Set when a video texture is first bound and never cleared here. The record badge needs it
   * together with isRecord.
   */
  public boolean isPlay = false;
  /**
   * Limits the snapshot to one attempt per instance.
   */
  public boolean isFirstCapture = false;
  public boolean isRecord = false;
  
  /**
   * s,t pairs for the four quad vertices in the same order. The full 0..1 range shows the whole
   * frame.
   */
  static float texturecoord[] = {
    1.0f, 0.0f,
    1.0f, 1.0f,
    0.0f, 1.0f,
    0.0f, 0.0f

   };
  /**
   * Zoom-window coordinates in the same vertex order. The array is static, so all instances share
   * it, and GenScalecorrds rewrites it on every zoomed draw.
   */
  public static float scaletexturecoord[] = {
    1.0f, 0.0f,
    1.0f, 1.0f,
    0.0f, 1.0f,
    0.0f, 0.0f
   };
  /**
   * A 0.3 by 0.3 square at the tile's top-left, filled in by setFrame.
   */
  public static float indexbackcoord[] = {
    -0.5f, 0.5f, 0.0f, 
    -0.5f, -0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    0.5f, 0.5f, 0.0f,
    -0.5f, 0.5f, 0.0f, 
    0.5f, 0.5f, 0.0f,
    0.5f, -0.5f, 0.0f,
    -0.5f, -0.5f, 0.0f
   };
  
  private FloatBuffer indexbackcoordBuffer;
  private FloatBuffer texturecoordBuffer;
  private FloatBuffer ScaletexturecoordBuffer;
  private int mTextureUniformHandle;
  private int mTextureCoordinateHandle;

  /**
   * Frames the tile at once so every buffer exists before draw. mRender, mProgram and mProgram1
   * are still unset here and must be assigned by the caller.
   */
  public EseeVideo(float startX, float startY, float w, float h, Context context, int idx)
  {
    mContext = context;
	  setFrame(startX, startY, w, h);
	  lastime = SystemClock.uptimeMillis();
	  media = new MediaType();
  }
  
  /**
   * Applies one frame of pan inertia. The step is the absolute speed divided by 10000, times the
   * signed mLastXStep or mLastYStep, and then each speed is divided by 1.05. Example: a speed of
   * 1000 moves 0.1 times the step and leaves 952.4. Starting from 1000, it takes about 95 calls to
   * reach 10, where draw stops calling this.
   */
  private void DelayMove()
  {
	  float lstep = mRender.mContainer.mLastSpeedX / 10000.0f;
	  float lstepy = mRender.mContainer.mLastSpeedY / 10000.0f;
	  // Takes the absolute value, so the direction comes only from mLastXStep and mLastYStep.
	  if (lstep < 0) lstep *= (-1.0f);
	  if (lstepy < 0) lstepy *= (-1.0f);
	  mRender.mContainer.mLastx += lstep * mRender.mContainer.mLastXStep;
	  mRender.mContainer.mLasty += lstepy * mRender.mContainer.mLastYStep;
	  // Called once both offsets have moved and before the speeds decay.
	  mRender.mContainer.checkmLast();
	  mRender.mContainer.mLastSpeedX /= 1.05f;
	  mRender.mContainer.mLastSpeedY /= 1.05f;
	  
	 
	  Log.d("DelayMove", "lstep:" + (lstep * mRender.mContainer.mLastXStep) + ",lstepy:" + lstepy * mRender.mContainer.mLastYStep);
  }
  
  /**
   * Computes the visible texture window for zoom. The window is 1/mScale wide on each axis and
   * starts at mLastx - mCenterx/mScale. It is then slid back inside 0..1 without changing its
   * size. Example: scale 2, mLastx 0.5 and mCenterx 0.5 give x from 0.25 to 0.75. With mLastx 0.1,
   * the start of -0.15 is clamped, giving 0 to 0.5.
   */
  private void GenScalecorrds()
  {
	  float maxx = 1.0f;
	  float maxy = 1.0f;
	  float minx = 0.0f;
	  float miny = 0.0f;
	  float _scale = mRender.mContainer.mScale;
	  float _s = 1.0f / _scale;
	  maxx = mRender.mContainer.mLastx - mRender.mContainer.mCenterx * _s + _s;
	  minx = mRender.mContainer.mLastx - mRender.mContainer.mCenterx * _s;
	  maxy = mRender.mContainer.mLasty - mRender.mContainer.mCentery * _s + _s;
	  miny = mRender.mContainer.mLasty - mRender.mContainer.mCentery * _s;
	  
	  // mScale is above 1 here, so the window is narrower than 1 and at most one of the two x
	  // clamps can apply; the same goes for y.
	  if (minx < 0.0f)
	  {
		  minx = 0.0f;
		  maxx = 0.0f + _s;
	  }
	  if (maxx > 1.0f)
	  {
		  maxx = 1.0f;
		  minx = 1.0f - _s;
	  }
	  if (miny < 0.0f)
	  {
		  miny = 0.0f;
		  maxy = 0.0f + _s;
	  }
	  if (maxy > 1.0f)
	  {
		  maxy = 1.0f;
		  miny = 1.0f - _s;
	  }
	  
	  // Uses the same corner order as texturecoord, so a window of min 0 and max 1 reproduces the
	  // unzoomed mapping.
	  EseeVideo.scaletexturecoord[0] =maxx;
	  EseeVideo.scaletexturecoord[1] =miny;
	  EseeVideo.scaletexturecoord[2] =maxx;
	  EseeVideo.scaletexturecoord[3] =maxy;
	  EseeVideo.scaletexturecoord[4] =minx;
	  EseeVideo.scaletexturecoord[5] =maxy;
	  EseeVideo.scaletexturecoord[6] =minx;
	  EseeVideo.scaletexturecoord[7] =miny;
	  // GL reads the coordinates from a direct buffer, so the array is copied into a fresh buffer
	  // on every zoomed draw.
	  ByteBuffer bb = ByteBuffer.allocateDirect(
			  EseeVideo.scaletexturecoord.length * 4);
      bb.order(ByteOrder.nativeOrder());
      ScaletexturecoordBuffer = bb.asFloatBuffer();  
      ScaletexturecoordBuffer.put(EseeVideo.scaletexturecoord);  
      ScaletexturecoordBuffer.position(0);  

  }
  /**
   * Restores the static array to the full frame without rebuilding ScaletexturecoordBuffer.
   * Unzoomed draws read texturecoordBuffer instead, so that buffer is not used meanwhile.
   */
  private void ResetScalecoord()
  {
	  for (int i = 0;i<8;i++) EseeVideo.scaletexturecoord[i] = EseeVideo.texturecoord[i];
  }
  
  /**
   * When show or videoActivity is true, no frame is pulled and the tile redraws whatever texture
   * it already holds. Overlays are layered in a fixed order, so the outline always ends up on top.
   */
  public void draw(float[] mvpMatrix, boolean show, boolean videoActivity) 
  {
	GLES20.glUseProgram(mProgram);
	// Local copy of the matrix, handed to both programs.
	float _mvpMatrix[] = new float[16];
	for (int i = 0;i<16;i++)
		_mvpMatrix[i] = mvpMatrix[i];
	// Inertia continues on each frame while either container speed is above 10. DelayMove divides
	// both speeds by 1.05 on each call.
	if ((mRender.mContainer.mLastSpeedX > 10) || (mRender.mContainer.mLastSpeedY > 10)) this.DelayMove();
	// The zoom window is refreshed before the texture coordinates are bound, so a pan from
	// DelayMove shows in the same draw.
	if (mRender.mContainer.mScale > 1.0f) this.GenScalecorrds();
	else this.ResetScalecoord();
    
	// Attribute and uniform locations are looked up on every draw rather than cached.
	mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
    GLES20.glEnableVertexAttribArray(mPositionHandle);
    GLES20.glVertexAttribPointer(
    mPositionHandle, COORDS_PER_VERTEX,
    GLES20.GL_FLOAT, false,
    vertexStride, vertexBuffer);
    mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");
    GLES20.glUniform4fv(mColorHandle, 1, color, 0);
    VideoRender.checkGlError("glUniform4fv");

    mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "u_Texture");  
    mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinate");  
    int indexTexture = 0;  
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    if (cangetvideo)
    {
    	// Frames are consumed only when neither flag is set. Otherwise mVideoTextureHandle keeps
    	// the value from the last poll.
    	if (!show && !videoActivity)
    	{
	    	// pull media frames until a video frame arrives; audio frames go to the audio handler
	    	while(true)
	    	{
	    		// The loop exits only once GetMediaType returns a frame whose frame_type is
	    		// non-zero; every type-0 frame goes round again.
	    		media = (MediaType)mRender.mContainer.connector.GetMediaType(mConectorhandle);
		    	if (media.frame_type == 0)
		    	{
		    		if (selected)
		    		{
			    		 // Audio is forwarded only by the selected tile, and only when the frame
			    		 // came from this tile's connector handle.
			    		 if (media.conptr  == mConectorhandle)
			    		 {
			    			 Log.d("videoAudio", "audio number:" + Index);
			    			 Message tMessage = new Message();
			    			 tMessage.what = 0;
			    			 tMessage.obj = media.frame_buffer;
			    			 // dispatchMessage runs the handler on the calling thread, so the
			    			 // audio handler runs here, on the GL thread, before the loop
			    			 // continues.
			    			 mRender.mContainer.aHandler.dispatchMessage(tMessage);
			    			 mVideoTextureHandle = 0;
			    		 }
		    		}
		    		 continue;
		    	}
		    	// media.texture becomes the current texture. A zero here means no new picture, and
		    	// the fallbacks below apply.
		    	mVideoTextureHandle = media.texture;
		    	break;
	    	}
    	}
    	// Fallback order: the new video texture, else the last one shown, else the renderer's
    	// background when no frame has ever arrived.
    	if ((mVideoTextureHandle == 0) && (lastVideoTextureHandle == 0))
    	{
    		
        	indexTexture = mRender.mBackgroundTextureHandle;  
   	    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, indexTexture);
    	}
    	else
    	{
    		if (mVideoTextureHandle == 0)
        	{
        		indexTexture = lastVideoTextureHandle;
        		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, indexTexture);
        	}
        	else
        	{
        		// Remembered so that later draws without a new frame still show this picture.
        		lastVideoTextureHandle = mVideoTextureHandle;
        		indexTexture = mVideoTextureHandle;
        		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, indexTexture);
        		isPlay = true;
        		if (isFirstCapture == false)
        		{
        			// Set before the capture is tried, so a JSON failure is not retried on later
        			// frames.
        			isFirstCapture = true;
        			String filepath = null;
        			try {
        	            JSONObject jsonObj = mRender.mContainer.mVideoList.getJSONObject(Index);
        	            // A devid containing a dot adds the port, giving devid_channel_port.png;
        	            // otherwise the name is devid_channel.png. For example, devid cam1 with
        	            // channel 2 gives cam1_2.png.
        	            if (jsonObj.getString("devid").contains("."))
        	            {
        	            	filepath = jsonObj.getString("devid")+ "_" + jsonObj.getInt("channel") + "_" + jsonObj.getInt("port") + ".png";
        	            }
        	            else
        	            {
        	            	filepath = jsonObj.getString("devid") + "_" + jsonObj.getInt("channel") + ".png";
        	            }
        	            // The same path is stored on the renderer and passed to P_CaptureImage
        	            // with this tile's connector handle.
        	            mRender.fileName = FileName.getDataFileName(mContext, filepath);
        	            mRender.mContainer.connector.P_CaptureImage(mConectorhandle, FileName.getDataFileName(mContext, filepath));
        	            Log.d("Capture", "success:" + FileName.getDataFileName(mContext, filepath));
        	        }catch (JSONException e) {
        	        	Log.e("Capture", "fail" + filepath);
        	            e.printStackTrace();
        	        }
        		}
        	}
    	}
    }
    else 
    {
    	indexTexture = mRender.mBackgroundTextureHandle;  
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, indexTexture);
    }
    
    // The u_Texture sampler reads texture unit 0, the unit selected by glActiveTexture above.
    GLES20.glUniform1i(mTextureUniformHandle, 0);  
    VideoRender.checkGlError("glUniform1i");
    //Pass in the texture coordinate information  
    if (mRender.mContainer.mScale >1.0f) 
    {
	      // Zoomed draws sample the window from GenScalecorrds; otherwise the full frame is
	      // sampled.
	      ScaletexturecoordBuffer.position(0);  
	      GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, ScaletexturecoordBuffer);  
    }
    else 
    {
    	texturecoordBuffer.position(0);  
	    GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, texturecoordBuffer);  
    }
    GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);  

    mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
    VideoRender.checkGlError("glGetUniformLocation");
    GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, _mvpMatrix, 0);
    VideoRender.checkGlError("glUniformMatrix4fv");
    // Draws six indices, forming two triangles, from the client-side short buffer.
    GLES20.glDrawElements(
    	GLES20.GL_TRIANGLES, drawOrder.length,
    	GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    GLES20.glDisableVertexAttribArray(mPositionHandle);
    
    // Error banner: a 0.5 by 0.08 quad centered on the tile. It always maps the full texture, even
    // while zoomed.
    if (iserror != 0)
    {
    	mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
	    GLES20.glEnableVertexAttribArray(mPositionHandle);
	    GLES20.glVertexAttribPointer(
	    mPositionHandle, COORDS_PER_VERTEX,
	    GLES20.GL_FLOAT, false,
	    vertexStride, errmsgBuffer);
	    
	    
	    
	    mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "u_Texture");  
	    mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinate");  

	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    if (iserror == -1)
	    {
	    	indexTexture = mRender.mConnectFailTextureHandle; 
	    }
	    else if (iserror == 1)
	    {
	    	indexTexture = mRender.mConnectTimeOutTextureHandle; 
	    }
	    else if (iserror == 2)
	    {
	    	indexTexture = mRender.mConnectErrorPwdTextureHandle; 
	    }
	    else
	    	indexTexture = mRender.mConnectFailTextureHandle; 
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, indexTexture);
	    GLES20.glUniform1i(mTextureUniformHandle, 0);
	    texturecoordBuffer.position(0);  
	    GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, texturecoordBuffer);  
	    GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);  
	    GLES20.glDrawElements(
	    	GLES20.GL_TRIANGLES, drawOrder.length,
	    	GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	    GLES20.glDisableVertexAttribArray(mPositionHandle);
	    
    }
    // Spinner: a 0.3 square centered on the tile, showing the animation frame chosen by the
    // renderer's animationindex.
    if (isloading)
    {
    	mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
	    GLES20.glEnableVertexAttribArray(mPositionHandle);
	    GLES20.glVertexAttribPointer(
	    mPositionHandle, COORDS_PER_VERTEX,
	    GLES20.GL_FLOAT, false,
	    vertexStride, animationBuffer);
	    
	    
	    
	    mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "u_Texture");  
	    mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinate");  

	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRender.mTextureAnimationHandle[mRender.animationindex]);
	    GLES20.glUniform1i(mTextureUniformHandle, 0);
	    texturecoordBuffer.position(0);  
	    GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, texturecoordBuffer);  
	    GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);  
	    GLES20.glDrawElements(
	    	GLES20.GL_TRIANGLES, drawOrder.length,
	    	GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	    GLES20.glDisableVertexAttribArray(mPositionHandle);
    }	

    // videoRecord animation
    if(isRecord && isPlay )
    {
    	// Record badge in the top-right corner, 0.4 wide and 0.2 tall. It is drawn only while
    	// recording and after a frame has played.
    	mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
	    GLES20.glEnableVertexAttribArray(mPositionHandle);
	    GLES20.glVertexAttribPointer(
	    mPositionHandle, COORDS_PER_VERTEX,
	    GLES20.GL_FLOAT, false,
	    vertexStride, animationRecBuffer);
	    
	    
	    
	    mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "u_Texture");  
	    mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinate");  

	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRender.mVideoRecTextureHandle[mRender.animationRecIndex]);
	    GLES20.glUniform1i(mTextureUniformHandle, 0);
	    texturecoordBuffer.position(0);  
	    GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, texturecoordBuffer);  
	    GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);  
	    GLES20.glDrawElements(
	    	GLES20.GL_TRIANGLES, drawOrder.length,
	    	GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	    GLES20.glDisableVertexAttribArray(mPositionHandle);
    }	    
    
    // Outline pass with the second program. It reuses the same matrix but binds no texture.
    GLES20.glUseProgram(mProgram1);
	mColorHandle = GLES20.glGetUniformLocation(mProgram1, "vColor");
	mPositionHandle = GLES20.glGetAttribLocation(mProgram1, "vPosition");
	GLES20.glEnableVertexAttribArray(mPositionHandle);
	mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram1, "uMVPMatrix");
	VideoRender.checkGlError("glGetUniformLocation");
	GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, _mvpMatrix, 0);
	VideoRender.checkGlError("glUniformMatrix4fv");
	GLES20.glVertexAttribPointer(
	mPositionHandle, COORDS_PER_VERTEX,
	GLES20.GL_FLOAT, false,
	vertexStride, linesBuffer);
	// Selected tiles use the renderer's color1; others use color2, which is white.
	if (selected) GLES20.glUniform4fv(mColorHandle, 1, mRender.color1, 0);
	else GLES20.glUniform4fv(mColorHandle, 1, color2, 0);
	GLES20.glLineWidth(2.0f);
	// Eight vertices drawn as GL_LINES give the four edges.
	GLES20.glDrawArrays(GLES20.GL_LINES, 0, 8);
	GLES20.glDisableVertexAttribArray(mPositionHandle);
	
  }
  

  /**
   * (startX, startY) is the lower corner and (startX + w, startY + h) the upper one, in the same
   * space the MVP matrix transforms. Every overlay is placed from these values. Example: startX -1
   * with w 1 puts the banner from x -0.75 to -0.25, centered on -0.5.
   */
  public void setFrame(float startX, float startY, float w, float h)
  {
	  EseeVideo.lineCoords[0] = startX;
	  EseeVideo.lineCoords[1] = startY + h;
	  EseeVideo.lineCoords[2] =0.0f;
	  EseeVideo.lineCoords[3] = startX;
	  EseeVideo.lineCoords[4] = startY;
	  EseeVideo.lineCoords[5] = 0.0f;
	  EseeVideo.lineCoords[6] =  startX + w;
	  EseeVideo.lineCoords[7] = startY;
	  // Index 8, the z of the third vertex, is not written here and keeps the 0 from the array
	  // literal, so all z values stay 0.
	  EseeVideo.lineCoords[5] = 0.0f;
	  EseeVideo.lineCoords[9] = startX +  w;
	  EseeVideo.lineCoords[10] = startY + h;
	  EseeVideo.lineCoords[11] = 0.0f;
	  
	  // The second four vertices repeat corners, so that the GL_LINES pairs form the top and
	  // bottom edges.
	  EseeVideo.lineCoords[12] = startX;
	  EseeVideo.lineCoords[13] = startY + h;
	  EseeVideo.lineCoords[14] = 0.0f;
	  EseeVideo.lineCoords[15] = startX + w;
	  EseeVideo.lineCoords[16] = startY + h;
	  EseeVideo.lineCoords[17] = 0.0f;
	  EseeVideo.lineCoords[18] = startX + w;
	  EseeVideo.lineCoords[19] = startY;
	  EseeVideo.lineCoords[20] = 0.0f;
	  EseeVideo.lineCoords[21] = startX;
	  EseeVideo.lineCoords[22] = startY;
	  EseeVideo.lineCoords[23] = 0.0f;
	  
	  EseeVideo.squareCoords[0] = startX;
	  EseeVideo.squareCoords[1] = startY + h;
	  EseeVideo.squareCoords[2] =0.0f;
	  EseeVideo.squareCoords[3] = startX;
	  EseeVideo.squareCoords[4] = startY;
	  EseeVideo.squareCoords[5] = 0.0f;
	  EseeVideo.squareCoords[6] =  startX + w;
	  EseeVideo.squareCoords[7] = startY;
	  EseeVideo.squareCoords[5] = 0.0f;
	  EseeVideo.squareCoords[9] = startX +  w;
	  EseeVideo.squareCoords[10] = startY + h;
	  EseeVideo.squareCoords[11] = 0.0f;
	  
	  // Banner: 0.5 wide and 0.08 tall, with its lower-left corner at the tile center minus 0.25
	  // in x and 0.04 in y.
	  EseeVideo.errmsg[0] = startX + (w / 2 - 0.25f);
	  EseeVideo.errmsg[1] = startY + (h / 2 - 0.04f)+ 0.08f;
	  EseeVideo.errmsg[2] =0.0f;
	  EseeVideo.errmsg[3] = startX + (w / 2 - 0.25f);
	  EseeVideo.errmsg[4] = startY + (h / 2 - 0.04f);
	  EseeVideo.errmsg[5] = 0.0f;
	  EseeVideo.errmsg[6] =  startX + (w / 2 - 0.25f) + 0.5f;
	  EseeVideo.errmsg[7] = startY + (h / 2 - 0.04f);
	  EseeVideo.errmsg[5] = 0.0f;
	  EseeVideo.errmsg[9] = startX +  (w / 2 - 0.25f) + 0.5f;
	  EseeVideo.errmsg[10] = startY + (h / 2 - 0.04f) + 0.08f;
	  EseeVideo.errmsg[11] = 0.0f;
	  
	  
	  // Spinner: a 0.3 square, centered by subtracting 0.15 from the tile center on each axis.
	  EseeVideo.loadinganimation[0] = startX + (w / 2 - 0.15f);
	  EseeVideo.loadinganimation[1] = startY + (h / 2 - 0.15f)+ 0.3f;
	  EseeVideo.loadinganimation[2] =0.0f;
	  EseeVideo.loadinganimation[3] = startX + (w / 2 - 0.15f);
	  EseeVideo.loadinganimation[4] = startY + (h / 2 - 0.15f);
	  EseeVideo.loadinganimation[5] = 0.0f;
	  EseeVideo.loadinganimation[6] =  startX + (w / 2 - 0.15f) + 0.30f;
	  EseeVideo.loadinganimation[7] = startY + (h / 2 - 0.15f);
	  EseeVideo.loadinganimation[5] = 0.0f;
	  EseeVideo.loadinganimation[9] = startX +  (w / 2 - 0.15f) + 0.30f;
	  EseeVideo.loadinganimation[10] = startY + (h / 2 - 0.15f) + 0.3f;
	  EseeVideo.loadinganimation[11] = 0.0f;
	  
	  
	  // Badge: right edge at startX + w and top edge at startY + h.
	  EseeVideo.recordanimation[0] = startX + (w - 0.4f);
	  EseeVideo.recordanimation[1] = startY + (h - 0.2f)+ 0.2f;
	  EseeVideo.recordanimation[2] =0.0f;
	  EseeVideo.recordanimation[3] = startX + (w - 0.4f);
	  EseeVideo.recordanimation[4] = startY + (h - 0.2f);
	  EseeVideo.recordanimation[5] = 0.0f;
	  EseeVideo.recordanimation[6] =  startX + (w - 0.4f) + 0.40f;
	  EseeVideo.recordanimation[7] = startY + (h - 0.2f);
	  EseeVideo.recordanimation[5] = 0.0f;
	  EseeVideo.recordanimation[9] = startX +  (w - 0.4f) + 0.40f;
	  EseeVideo.recordanimation[10] = startY + (h - 0.2f) + 0.2f;
	  EseeVideo.recordanimation[11] = 0.0f;
	  
	  // Corner square: 0.3 wide starting at startX, with its top edge at startY + h.
	  EseeVideo.indexbackcoord[0] = startX;
	  EseeVideo.indexbackcoord[1] = startY + (h - 0.3f)+ 0.3f;
	  EseeVideo.indexbackcoord[2] =0.0f;
	  EseeVideo.indexbackcoord[3] = startX;
	  EseeVideo.indexbackcoord[4] = startY + (h - 0.3f);
	  EseeVideo.indexbackcoord[5] = 0.0f;
	  EseeVideo.indexbackcoord[6] =  startX + 0.3f;
	  EseeVideo.indexbackcoord[7] = startY + (h - 0.3f);
	  EseeVideo.indexbackcoord[5] = 0.0f;
	  EseeVideo.indexbackcoord[9] = startX +  0.3f;
	  EseeVideo.indexbackcoord[10] = startY + (h - 0.3f) + 0.3f;
	  EseeVideo.indexbackcoord[11] = 0.0f;
	  
	  
	  // Each array is copied into its own direct buffer in native order. put copies the values, so
	  // later setFrame calls on other instances leave these buffers unchanged.
	  ByteBuffer bb = ByteBuffer.allocateDirect(
      // (number of coordinate values * 4 bytes per float)
      		EseeVideo.squareCoords.length * 4);
    	  // use the device hardware's native byte order
      		bb.order(ByteOrder.nativeOrder());
    	  // create a floating point buffer from the ByteBuffer
      		vertexBuffer = bb.asFloatBuffer();
    	  // add the coordinates to the FloatBuffer
      		vertexBuffer.put(EseeVideo.squareCoords);
    	  // set the buffer to read the first coordinate
      		vertexBuffer.position(0);
      		
          bb = ByteBuffer.allocateDirect(
          // (number of coordinate values * 4 bytes per float)
        	EseeVideo.lineCoords.length * 4);
    	  // use the device hardware's native byte order
          bb.order(ByteOrder.nativeOrder());
    	  // create a floating point buffer from the ByteBuffer
          linesBuffer = bb.asFloatBuffer();
    	  // add the coordinates to the FloatBuffer
          linesBuffer.put(EseeVideo.lineCoords);
    	  // set the buffer to read the first coordinate
          linesBuffer.position(0);
          
          bb = ByteBuffer.allocateDirect(texturecoord.length * 4);
          bb.order(ByteOrder.nativeOrder());
          texturecoordBuffer = bb.asFloatBuffer();
          texturecoordBuffer.put(texturecoord);
          texturecoordBuffer.position(0);
          
          // Built here too, so draw has a zoom buffer even before GenScalecorrds first runs.
          bb = ByteBuffer.allocateDirect(EseeVideo.scaletexturecoord.length * 4);
          bb.order(ByteOrder.nativeOrder());
          ScaletexturecoordBuffer = bb.asFloatBuffer();
          ScaletexturecoordBuffer.put(EseeVideo.scaletexturecoord);
          ScaletexturecoordBuffer.position(0);
          
          
          bb = ByteBuffer.allocateDirect(
  	          // (number of coordinate values * 4 bytes per float)
  	        	  EseeVideo.loadinganimation.length * 4);
  	    	  // use the device hardware's native byte order
  	          bb.order(ByteOrder.nativeOrder());
  	    	  // create a floating point buffer from the ByteBuffer
  	          animationBuffer = bb.asFloatBuffer();
  	    	  // add the coordinates to the FloatBuffer
  	          animationBuffer.put(EseeVideo.loadinganimation);
  	    	  // set the buffer to read the first coordinate
  	          animationBuffer.position(0);
  	          
  	          
  	      bb = ByteBuffer.allocateDirect(
 	          // (number of coordinate values * 4 bytes per float)
 	        	  EseeVideo.recordanimation.length * 4);
 	    	  // use the device hardware's native byte order
 	          bb.order(ByteOrder.nativeOrder());
 	    	  // create a floating point buffer from the ByteBuffer
 	          animationRecBuffer = bb.asFloatBuffer();
 	    	  // add the coordinates to the FloatBuffer
 	          animationRecBuffer.put(EseeVideo.recordanimation);
 	    	  // set the buffer to read the first coordinate
 	          animationRecBuffer.position(0);
  	          
  	          
  	        bb = ByteBuffer.allocateDirect(
    	          // (number of coordinate values * 4 bytes per float)
    	        	EseeVideo.errmsg.length * 4);
    	    	  // use the device hardware's native byte order
    	          bb.order(ByteOrder.nativeOrder());
    	    	  // create a floating point buffer from the ByteBuffer
    	          errmsgBuffer = bb.asFloatBuffer();
    	    	  // add the coordinates to the FloatBuffer
    	          errmsgBuffer.put(EseeVideo.errmsg);
    	    	  // set the buffer to read the first coordinate
    	          errmsgBuffer.position(0);
    	          
    	          
    	       bb = ByteBuffer.allocateDirect(
        	          // (number of coordinate values * 4 bytes per float)
        	        	EseeVideo.indexbackcoord.length * 4);
        	    	  // use the device hardware's native byte order
        	          bb.order(ByteOrder.nativeOrder());
        	    	  // create a floating point buffer from the ByteBuffer
        	          indexbackcoordBuffer = bb.asFloatBuffer();
        	    	  // add the coordinates to the FloatBuffer
        	          indexbackcoordBuffer.put(EseeVideo.indexbackcoord);
        	    	  // set the buffer to read the first coordinate
        	          indexbackcoordBuffer.position(0);
    	          
          // initialize byte buffer for the draw list
          ByteBuffer dlb = ByteBuffer.allocateDirect(
                   // (# of coordinate values * 2 bytes per short)
                   drawOrder.length * 2);
          // The index buffer also uses native order, because GL reads it directly.
          dlb.order(ByteOrder.nativeOrder());
          drawListBuffer = dlb.asShortBuffer();
          drawListBuffer.put(drawOrder);
          drawListBuffer.position(0);
  }
}
