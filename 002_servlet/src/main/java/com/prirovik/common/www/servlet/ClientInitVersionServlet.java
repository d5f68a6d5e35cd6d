/*
 * At servlet start-up, sends the web application's version.xml and the configured application code
 * to the application.servers.JCZL server. It uses a multipart POST to that server's /UploadVersion
 * path. init does all the work once: it resolves the file on disk, builds a two-part request,
 * sends it and releases the connection in finally. Errors inside the upload are only printed, so
 * they do not fail init.
 */
package com.prirovik.common.www.servlet;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * 把version.xml文件上传到服务器端，上传后删除本地文件
 */
public class ClientInitVersionServlet extends HttpServlet
{
    private static final long serialVersionUID = 577797291899568123L;

    public void init() throws ServletException
    {
        ServletContext ctx = getServletContext();
        // getRealPath maps version.xml at the web application root to a filesystem path.
        String fileName = ctx.getRealPath("version.xml");
        String appCode = Config.getAttribute(Constants.APPLICATION_CODE);

        File file = new File(fileName);
        // Upload only when version.xml exists as a regular file; since it is deleted after a
        // successful upload, a later restart skips the upload.
        if (file != null && file.isFile())
        {
            String url = Config.getAttribute("application.servers.JCZL");
            HttpClient client = new HttpClient();
            PostMethod postMethod = null;

            try
            {
                // The file part travels under the form field name "file", with GBK as its charset.
                FilePart fp = new FilePart("file", file, "multipart/form-data", "GBK");
                StringPart sp = new StringPart("appCode", appCode);
                postMethod = new PostMethod(url + "/UploadVersion");
                // appCode is sent as the first part, before the file.
                MultipartRequestEntity mre = new MultipartRequestEntity(new Part[]
                { sp, fp }, postMethod.getParams());
                postMethod.setRequestEntity(mre);

                int status = client.executeMethod(postMethod);
                if (status != HttpServletResponse.SC_OK)
                {
                    System.out.println("初始化版本文件失败");
                }
                else
                {
                    // Deleted only after a 200 reply; a failed upload keeps the file for the next start.
                    file.delete();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                // postMethod is still null when building the FilePart throws, for instance if the
                // file vanishes after the isFile check, so there is no connection to release.
                if (postMethod != null)
                {
                    postMethod.releaseConnection();
                }
            }
        }
        
    }

	
}
