/*
 * Routes each request by the first segment of its context-relative path, read as an application
 * code. If the code matches this application, the request is forwarded inside the app without that
 * segment. A code mapped in serverMap to a value starting with "/" is forwarded across contexts
 * with the proxy flag set. Any other mapped value is used as a URL prefix: the request is relayed
 * over HTTP and the reply copied back line by line. Unmapped codes and root paths continue down
 * the chain; every route except the HTTP relay passes the request through parseXmlRequest.
 */
package com.prirovik.common.www.filter;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.exception.BusinessServletException;
import com.prirovik.common.www.ProxyRequestWrapper;
import com.prirovik.common.www.XmlPrintWriter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * <p>Title: HTTP代理转发器</p>
 */
public class HttpProxyFilter implements Filter
{
  /**
   *GET请求方式
   */
  private static String HTTP_METHOD_GET = "GET";

  /**
   * 服务器映射表
   */
  private static Map serverMap;

  /**
   * serverMap is loaded in init and cleared in destroy, and it is shared by all instances.
   */
  private static Log log = LogFactory.getLog(HttpProxyFilter.class);

  /**
   * 过滤器销毁事件
   */
  public void destroy()
  {
    serverMap = null;
  }


  /**
   * 执行过滤器
   * @param request 请求
   * @param response 响应
   * @param chain 过滤器链
   * @throws IOException I/O异常
   * @throws ServletException Servlet异常
   */
  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws IOException, ServletException
  {
    try
    {
      HttpServletRequest req = (HttpServletRequest) request;
      HttpServletResponse res = (HttpServletResponse) response;
      // Path relative to the context. For example, context "/web" and URI "/web/fin/a.do" give
      // "/fin/a.do".
      String path = req.getRequestURI().substring(req.getContextPath().length());
      // "" and "/" have no application segment and fall through to the chain.
      if (path.length() > 1)
      {
        // Finds the slash after the first segment. "/fin/a.do" gives index 4 and code "fin".
        // "/fin" gives -1, so the whole remainder is the code.
        int index = path.indexOf("/", 1);
        String appCode;
        if(index > 1)
        {
          appCode = path.substring(1, index);
        }
        else
        {
          appCode = path.substring(1);
        }

        String currentAppCode = Config.getAttribute(Constants.APPLICATION_CODE);
        if (currentAppCode.equals(appCode))
        {
          // Strips the code segment, so "/fin/a.do" is forwarded as "/a.do" and "/fin" as "/".
          RequestDispatcher rd =
            request.getRequestDispatcher(index > 1 ? path.substring(index) : "/");
          // Forwards the wrapped request so that XML-posted parameters appear as normal request
          // parameters.
          rd.forward(parseXmlRequest(request), response);
          return;
        }
        else
        {
          // An unmapped code leaves both branches and reaches the chain at the end.
          String appUrl = (String) serverMap.get(appCode);
          if(appUrl != null){
            //以/开头表示目标应用在同一服务器上
            if(appUrl.indexOf("/") == 0){
              log.info("转向同服务器的" + appCode + "转发请求");
              // ServletContext.getContext may return null when the container does not allow access
              // to other contexts.
              ServletContext servletContext = req.getSession().getServletContext().getContext(appUrl);
              if(servletContext == null)
              {
                throw new BusinessServletException("无法获取" + appCode + "的上下文路径，可能是当前应用[" + currentAppCode + "]的上下文配置中没有设置“crossContext=true”");
              }
              RequestDispatcher rd = servletContext.getRequestDispatcher(index > 1 ? path.substring(index) : "/");
              ProxyRequestWrapper pReq = parseXmlRequest(request);
              // The flag lets AutoLoginFilter and RightCheckFilter in the target context skip
              // their checks, but only if the remote address is also on their server IP list.
              pReq.setHeader(Constants.PROXY_REQUEST_FLAG, "true");
              rd.forward(pReq, response);
              return;
            }else{
              //返回数据为文本
              response.setContentType("text/html;charset=GBK");
              //替换成目标地址
              path = path.replaceFirst("/"+appCode, appUrl);

              // Relayed text is written with the GBK content type set above, whatever encoding the
              // target used.
              XmlPrintWriter out = new XmlPrintWriter(res.getWriter());

              if (HTTP_METHOD_GET.equals(req.getMethod()))
              {
                log.info("GET方式向" + appCode + "转发请求");
                StringBuffer pathSb = new StringBuffer(path);
                String queryStr = req.getQueryString();
                pathSb.append("?");
                if(queryStr != null && queryStr.length() > 0)
                {
                  pathSb.append(queryStr);
                }
                URL url = new URL(pathSb.toString());
                URLConnection conn = url.openConnection();
                // Passes the original caller address. AutoLoginFilter reads it when the request
                // comes from a listed server IP.
                conn.setRequestProperty(Constants.PASS_PORT_REAL_CLIENT_IP, request.getRemoteAddr());
                conn.setRequestProperty(Constants.PROXY_REQUEST_FLAG, "true");
                conn.connect();
                // InputStreamReader uses the platform default charset here. Each line is
                // re-emitted with println, so the line endings come from the writer.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ( (line = in.readLine()) != null)
                {
                  out.println(line);
                }
                in.close();
              }
              else
              {
                //采用POST方式
                log.info("POST方式向" + appCode + "转发请求");
                // Every method other than GET takes this branch and keeps its own method name
                // through setRequestMethod.
                URL httpurl = new URL(path);
                HttpURLConnection httpConn = (HttpURLConnection)httpurl.
                    openConnection();
                httpConn.setDoOutput(true);
                httpConn.setUseCaches(false);
                // 这里指定的是提交请求流的媒体类型
                httpConn.setRequestProperty("Content-Type",
                                            "application/octet-stream;charset=" +
                                            "UTF-8");
                // Copies the incoming length, which is -1 when the client did not declare one.
                httpConn.setRequestProperty("Content-Length",
                                            String.valueOf(req.
                                                getContentLength()));
                // 指定客户端ip
                httpConn.setRequestProperty(Constants.PASS_PORT_REAL_CLIENT_IP,
                                            request.getRemoteAddr());
                httpConn.setRequestProperty(Constants.PROXY_REQUEST_FLAG, "true");
                // 指定当前请求为ajax方式
                httpConn.setRequestProperty(Constants.REQUEST_TYPE, Constants.REQUEST_TYPE_XML);
                httpConn.setRequestMethod(req.getMethod());
                OutputStream os = httpConn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(os);
                // 原样转发请求体，保留其中的换行
                InputStream rin = request.getInputStream();
                // The body is copied as raw bytes in 4096-byte chunks, so its content and line
                // breaks reach the target unchanged.
                byte[] buffer = new byte[4096];
                int length;
                while ( (length = rin.read(buffer)) != -1)
                {
                  dos.write(buffer, 0, length);
                }
                dos.flush();
                dos.close();
                rin.close();
                // The target's reply is read only after the request body has been fully sent and
                // closed.
                BufferedReader cin = new BufferedReader(new InputStreamReader(httpConn.
                    getInputStream()));
                String cLine;
                while ( (cLine = cin.readLine()) != null)
                {
                  out.println(cLine);
                }
                cin.close();
              }
              out.flush();
              out.close();
              return;
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      // Every failure, including the missing-context error above, is wrapped; nothing has been
      // forwarded or relayed at that point of failure.
      log.error(ex);
      throw new BusinessServletException(ex);
    }

    // 执行到这里不属于此过虑器的处理范围，仍然使用原始的参数向下执行过虑操作
    chain.doFilter(parseXmlRequest(request), response);
  }

  /**
   * 根据系统配置的特定参数将作为xml形式的request请求重新包装为存在参数的request请求
   * @param request servlet请求
   * @return 存在参数的servlet请求
   * @throws BusinessServletException 业务servlet异常
   */
  private ProxyRequestWrapper parseXmlRequest(ServletRequest request) throws
      BusinessServletException
  {
    // Always returns a wrapper. The body is parsed only for a POST whose request-type header
    // equals REQUEST_TYPE_XML, the same header the HTTP relay above sets on outgoing requests.
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    ProxyRequestWrapper req = new ProxyRequestWrapper(httpRequest);
    if ("POST".equalsIgnoreCase(httpRequest.getMethod()) &&
        Constants.REQUEST_TYPE_XML.equals(httpRequest.getHeader(Constants.REQUEST_TYPE)))
    {
      try
      {
        ServletInputStream is = request.getInputStream();
        try
        {
          // SAX解析方式
          // 针对属性方式的请求参数
          // <Request>
          //    <Param>
          //      <Name>test1</Name>
          //      <Value>aaaaaa</Value>
          //    </Param>
          //    <Param>
          //      <Name>test2</Name>
          //      <Value>bbbbbbb</Value>
          //    </Param>
          // </Request>
          SAXReader saxReader = new SAXReader();
          // 禁止解析外部实体
          saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
          saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          // Together with the two features above, this stops the parser from loading external
          // entities or DTDs.
          saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          Document doc = saxReader.read(is);
          // The whole parsed request document is printed to standard output.
          System.out.println("------------------Request---------------");
          System.out.println(doc.asXML());
          System.out.println("----------------------------------------");
          // Only Param elements directly under the root Request element are read.
          List paramNodes = doc.selectNodes("/Request/Param");
          if (paramNodes != null)
          {
            for (int i = 0; i < paramNodes.size(); i++)
            {
              Node nameNode = ((Element) paramNodes.get(i)).selectSingleNode(
                  "Name");
              Node valueNode = ((Element) paramNodes.get(i)).selectSingleNode(
                  "Value");
              // A Param without a Name or a Value child is skipped. An empty element gives "".
              if (nameNode != null && valueNode != null)
              {
                String name = nameNode.getText();
                String value = valueNode.getText();
                req.setParameter(name, value);
              }
            }
          }
        }
        finally
        {
          // Reading and closing the stream consumes the body, so later code cannot read it again.
          is.close();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Inside doFilter's try this is wrapped once more. From the final chain call it propagates
        // unchanged.
        throw new BusinessServletException("解析xml请求数据流失败", e);
      }
    }

    return req;
  }

  /**
   * 初始化处理
   * @param filterConfig FilterConfig
   * @throws ServletException ServletException
   */
  public void init(FilterConfig filterConfig) throws ServletException
  {
    // The map is keyed by application code, and its values are either context paths starting with
    // "/" or URL prefixes.
    serverMap = Config.getAttributesMap(Constants.APPLICATION_SERVERS);
  }
}
