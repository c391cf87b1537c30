/*
 * Runs at startup to move every .tes file from the app's files directory into its savetesou
 * subdirectory and then opens the tesou activity. onCreate initializes the native engine with the
 * APK path, creates the save directory and starts a worker thread that runs run(). The worker
 * sends every UI step through the Handler created with the activity. Start, CountUp, Stop and
 * NextStartActivity are queued in that order, so the progress dialog exists before it is updated
 * and is dismissed before the next screen starts.
 */
package unbalance;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FilenameFilter;

public class ShareMoveFile extends TesouActivity implements Runnable
{
	Handler handler = new Handler();
	boolean m_spr_flag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		// すでに存在する場合
		if( (getIntent().getFlags()& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 )
		{
			Lib.TRACE("２重起動防止");
			finish();
			return;
		}

		// NDKを利用してのディレクトリとパーミッションの変更処理
		PackageManager pMgr = getPackageManager();
		ApplicationInfo appParam = null;
		try{ appParam = pMgr.getApplicationInfo(getPackageName(), 0);
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		// The engine needs the APK path from this lookup, so a failed lookup stops the app
    		// with an exception.
    		throw new RuntimeException("Unable to locate assets, aborting..."); }
		
		tesoueng.nativeInit(appParam.sourceDir);
		String savedir = getFilesDir().getPath();
		// The directory must exist before the worker starts, since renameTo into a missing
		// directory fails.
		tesoueng.CreateSaveTesouDir(savedir);	// セーブディレクトリの作成
		
		// スレッド開始
        Thread thread = new Thread(this);
        thread.start();
	}

    public void NextStartActivity()
    {
    	// このActivityを終了し、tesou画面へ行く
    	handler.post(new Runnable() {
    		@Override
    		public void run() {
            	Lib.Trace("NextStartActivity()");
		    	Intent intent = new Intent(ShareMoveFile.this, tesou.class);
		    	startActivity(intent);
		    	finish();
    		}
    	});
    }

    public static FilenameFilter getFileExtensionFilter(final String _extension)
    {
    	return new FilenameFilter()
    	{
    		public boolean accept(File dir, String name)
    		{
    			return name.endsWith(_extension);
    		}
    	};
    }
	/**
	 * Written and read only in Runnables posted to the Handler, so every access happens on the
	 * Handler's thread.
	 */
	ProgressDialog m_progressDialog = null;
    public void Start( final int max )
    {
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
					m_progressDialog = new ProgressDialog( ShareMoveFile.this );
					m_progressDialog.setTitle( "" );
					m_progressDialog.setMessage( "手相ファイル処理中" );
					m_progressDialog.setIndeterminate( false );
					m_progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );	//棒メーター
					m_progressDialog.setMax( max );				//max指定
					m_progressDialog.setCancelable( true );			//キャンセル可能
					
					m_progressDialog.setOnCancelListener (new	DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel( DialogInterface dialog )
						{
							Stop();
							// Cancelling dismisses the dialog and finishes this screen.
							finish();
						}
					});
					
					m_progressDialog.show();
				}
			});
    }
	
	public void Stop()
	{
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				// This null check covers a Stop posted before Start has created the dialog.
				if ( m_progressDialog != null )
					m_progressDialog.dismiss();
			}
		});
	}
	
	public void CountUp( final int count )
	{
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				if (m_progressDialog != null)
				m_progressDialog.setProgress( count );
			}
		});
	}
    
    
    @Override
    public void run()
    {
    	// 保存先のディレクトリからtesファイルを探す
    	File dir = new File( getFilesDir().getPath() );
    	File[] files = dir.listFiles( getFileExtensionFilter( ".tes" ) );
    	// listFiles returns null when the directory cannot be read; both that case and an empty
    	// list go straight to the next screen.
    	if ( files == null )
    	{
    		NextStartActivity();
    		return;
    	}

    	if (files.length == 0)
    	{
    		NextStartActivity();
    		return;
    	}
    		

    	Start(files.length);
    	// リネームして保存先を移動しパーミッションを変更する
    	int ct = 0;
    	for(int i = 0; i < files.length; ++i)
    	{
    		Lib.Trace("" + i);
    		String savedir = getFilesDir().getPath() + "/savetesou";
    		// リネーム処理
    		File newfile = new File(savedir + "/" + files[i].getName());	// 新しい移動先のファイル
    		// The rename result is ignored, and the permission change is still applied to the new
    		// path. For example, with 3 files the calls run Start(3), then CountUp(1), CountUp(2),
    		// CountUp(3), then Stop.
    		files[i].renameTo(newfile);
    		// パーミッションの変更処理
    		tesoueng.ChangeFilePermission(newfile.getPath());
    		// Reports the files done so far, so the bar reaches max with the last one.
    		CountUp(++ct);
    	}
    	
    	Stop();
		// 次のActivityへ移動する
    	NextStartActivity();
    }
}
