/*
 * Sends a file, whose path arrives in the launching intent's "m_fileName" extra, to one of the
 * three packages named in the fields below. onCreate reads the path, scans the installed packages
 * and keeps only those three, then passes them to a horizontal scroll view through AppListAdapter.
 * A tap looks up the tapped AppInfo by position and starts an ACTION_SEND intent limited to that
 * package, with the file as the stream. The list is filled before the adapter is built, and
 * filePath is set before any tap can use it.
 */
package com.dratetro.systemGetApp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import shared.res.generated.R;

public class GetAPPActivity extends Activity{

    private MyHorizontalScrollView horizontalScrollView;
    private AppListAdapter adapter;
    private String filePath;
    private ArrayList<AppInfo> apps= new ArrayList<AppInfo>();
    private String qqPackage = "com.tencent.mobileqq";
    private String emailPackage = "com.android.email";//邮件包名
    private String wechatPackage = "com.tencent.mm";//微信包名
    
    
    /**
     * The MIME type is chosen from the file extension: ".gz" gives gzip, ".txt" gives text/plain,
     * and anything else is sent as PDF, so "log.txt" goes as text/plain and "report.doc" as
     * application/pdf.
     */
    private void shareFileToPackage(String packageName){
        File f = new File(filePath);
        Intent i=new Intent(Intent.ACTION_SEND);
        i.setPackage(packageName);
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        if(f.getName().endsWith(".gz"))
            {i.setType("application/x-gzip"); }
        else if(f.getName().endsWith(".txt"))
            {i.setType("text/plain"); }
        else
            {i.setType("application/pdf"); }
        startActivity(i);
    }

    private void sharePdfToQq(String packageName){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM,
        Uri.parse("file://" + filePath));
        startActivity(intent);
    }

    /**
     * Same intent as sharePdfToQq, aimed at the package passed in.
     */
    private void sharePdfToWeChat(String packageName){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM,
        Uri.parse("file://" + filePath));
        startActivity(intent);
    }

    /**
     * Flag 0 requests the full installed list with no extra data. The label and icon are loaded
     * for every package before filtering, so the cost grows with the number of installed apps. The
     * list is never cleared, so a second call appends duplicates.
     */
    public void loadInstalledApps(){
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);  
        for (int i = 0; i < packageInfos.size(); i++) {  
          PackageInfo packageInfo = packageInfos.get(i);  
          AppInfo app = new AppInfo();  
          app.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();  
          app.packageName = packageInfo.packageName;  
          app.versionName = packageInfo.versionName;  
          app.versionCode = packageInfo.versionCode;  
          app.icon = packageInfo.applicationInfo.loadIcon(getPackageManager());  
          if( emailPackage.equals( app.packageName) 
             || qqPackage.equals( app.packageName )
             || wechatPackage.equals( app.packageName ))
             apps.add(app);  
       }  
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
       super.onCreate(savedInstanceState);
       setContentView(R.layout.azt_app_show_list);
       // The path is read before any click handler can run, because the share methods rely on it.
       filePath=getIntent().getStringExtra("m_fileName");
       loadInstalledApps();

       horizontalScrollView = (MyHorizontalScrollView)findViewById(R.id.id_horizontalScrollView);  
       adapter = new AppListAdapter(this , apps);
       
       // Image changes are ignored; the listener body is empty.
       horizontalScrollView.setCurrentImageChangeListener(
           new MyHorizontalScrollView.OnCurrentImageChangeListener() {
               @Override
               public void onCurrentImageChanged(int position, View viewIndicator) {
               }
           });
       
       horizontalScrollView.setOnItemClickListener(
          new MyHorizontalScrollView.OnItemClickListener() {
               @Override
              public void onItemClick(View view, int position) {
                // The position indexes the same apps list the adapter was built from. The email
                // package gets the extension-based MIME type and the other two always get PDF.
                AppInfo app = (AppInfo)adapter.getItem(position);
                if( emailPackage.equals(app.packageName)) {
                   shareFileToPackage(app.packageName);
                } else if( qqPackage.equals(app.packageName)){
                   sharePdfToQq(app.packageName);
                } else if( wechatPackage.equals(app.packageName)){
                   sharePdfToWeChat(app.packageName);
                }
              }  
          }
       );
       // The adapter is attached last, after both listeners are registered.
       horizontalScrollView.setAdapter(adapter);  
    }  

}
