/*
 * Opens a byte stream to a database host through two chained proxies and hands out its input and
 * output streams. The constructor makes an HTTPS connection to the second proxy, using an
 * SSLTunnel socket factory built with the first proxy's address and credentials. After connecting,
 * it takes the raw streams from that factory and writes an HTTP CONNECT request for the database
 * host and port. It then reads the reply and throws IOException unless the status code starts with
 * 2. Along the way it changes JVM-wide state: the default Authenticator and the follow-redirects
 * flag. main opens a JDBC connection with the proxy settings in the URL, then rolls back and
 * closes it.
 */
package com.fenrovik.jdbc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.net.ssl.HttpsURLConnection;

import java.util.Base64;

public class HTTPSthroughProxy {

    private String firstProxyHost, firstProxyPort, firstProxyUsername,
            firstProxyPassword, secondProxyHost, secondProxyPort,
            secondProxyUsername, secondProxyPassword, exasolutionHost,
            exasolutionPort;
    private OutputStream out;
    private InputStream in;
    /**
     * Static, so it is shared by every instance; only main assigns it.
     */
    public static Connection connection;
 
    /**
     * Answers every authentication request in the JVM with the single username and password it was
     * built with.
     */
    public static class ProxyAuthenticator extends Authenticator {

        private String username, password;
 
        public ProxyAuthenticator(String user, String pass) {
            username = user;
 	           password = pass;
  	      }
 
        public PasswordAuthentication getPasswordAuthentication() {
           return new PasswordAuthentication(username, password.toCharArray());
       		 }   
    }
    
    public HTTPSthroughProxy(final String firstProxyHost, final String firstProxyPort, final String firstProxyUsername, final String firstProxyPassword, final String secondProxyHost, final String secondProxyPort, final String secondProxyUsername, final String secondProxyPassword, final String exasolutionHost, final String exasolutionPort) throws IOException {
      				this.firstProxyHost = firstProxyHost;
      				this.firstProxyPort = firstProxyPort;
      				this.firstProxyUsername = firstProxyUsername;
      				this.firstProxyPassword = firstProxyPassword;
      				this.secondProxyHost = secondProxyHost;
      				this.secondProxyPort = secondProxyPort;
      				this.secondProxyUsername = secondProxyUsername;
      				this.secondProxyPassword = secondProxyPassword;
      				this.exasolutionHost = exasolutionHost;
      				this.exasolutionPort = exasolutionPort;
       
          //https to second proxy
      				try{
              // The URL has no path, so the HTTPS request goes to the root of the second proxy's
              // host and port.
              HttpsURLConnection conn = (HttpsURLConnection) new URL("https://"+this.secondProxyHost+":"+this.secondProxyPort).openConnection();
                
              // add basic authentication to second proxy
              conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString((this.secondProxyUsername + ":" + this.secondProxyPassword).getBytes()));
                
              // setup follow redirects
              HttpsURLConnection.setFollowRedirects(true);
              
              //set ssl-tunnel to firstProxy
              SSLTunnel sock=new SSLTunnel(this.firstProxyHost, this.firstProxyPort, this.firstProxyUsername, this.firstProxyPassword);
              // Installing SSLTunnel as the socket factory makes the HTTPS connection open its
              // socket through it.
              conn.setSSLSocketFactory(sock);
              
              // setup i/o
              conn.setDoOutput(true);
              conn.setDoInput(true);

              //setup proxy-authentication
              Authenticator.setDefault(new ProxyAuthenticator(this.secondProxyUsername, this.secondProxyPassword));

              // use cache
              conn.setUseCaches(true);
              
              //make the connnection
              conn.connect();

              //get IO-streams
              out=((SSLTunnel)sock).GetSockOutputStream();
              // Both streams are taken from SSLTunnel only after connect has run, and the CONNECT
              // request below is written to them.
              in=((SSLTunnel)sock).GetSockInputStream();
              
              //send connect-command to second proxy
                       
              String send="CONNECT "+this.exasolutionHost+":"+this.exasolutionPort+" HTTP/1.0\r\n";
              // Credentials are added only when both are non-null. With user "a" and password "b"
              // the line is "Proxy-Authorization: Basic YTpi".
              if (this.secondProxyUsername!=null && this.secondProxyPassword!=null) {
                  String encodeAuth = Base64.getEncoder().encodeToString(new String(this.secondProxyUsername+":"+this.secondProxyPassword).getBytes());
                  send += "Proxy-Authorization: Basic "+encodeAuth+"\r\n";
              }
                        
              // Terminates the request with a blank line.
              send=send+"\r\n";
              out.write(send.getBytes());
              out.flush();
                        
              //get answer from second proxy
              // The status line and header lines are read byte by byte, so no tunnel data is
              // buffered away. A null result, when the stream ends, throws
              // NullPointerException, which is then wrapped below.
              String prot=readLine(in);
              // Header lines are read and thrown away until the blank line that ends the reply, or
              // the end of the stream.
              for (String h=readLine(in); h!=null && h.length()>0; h=readLine(in)) {
              }
                        
              //fail if the second proxy rejected the authentication
              if (prot.toLowerCase().indexOf("authentication")>=0) {
                  throw new IOException("Connection to second proxy failed: "+prot);
              }
              String[] status=prot.split(" ");
              // The second space-separated token is the status code. "HTTP/1.0 200 Connection
              // established" passes, while "HTTP/1.0 403 Forbidden" or a line without spaces
              // fails.
              if (status.length<2 || !status[1].startsWith("2")) {
                  throw new IOException("Connection to second proxy failed: "+prot);
              }
          }catch(Exception e) {
            e.printStackTrace ();
            // Every failure, including the checks above, is printed and rethrown as an IOException
            // that carries only the original's toString text.
            throw new IOException(e.toString ());
          } 
    }

  //return the stream from the tunnel
    public InputStream GetInputStream() {
      return in;
    }

    public OutputStream GetOutputStream() {
      return out;
    }

    /**
     * Each byte becomes one char, and any '\r' is dropped, so "HTTP/1.0 200 OK\r\n" yields
     * "HTTP/1.0 200 OK". It returns null only when the stream ends before any byte of the line.
     */
    private static String readLine(InputStream in) throws IOException {
      StringBuilder sb = new StringBuilder();
      int c;
      while ((c = in.read()) != -1 && c != '\n') {
        if (c != '\r') sb.append((char) c);
      }
      return (c == -1 && sb.length() == 0) ? null : sb.toString();
    }
    
    
  public static void main(String argv[]) {

    try {
        // Loading the driver class lets DriverManager find a driver for the jdbc:exa URL below.
        Class.forName("com.fenrovik.jdbc.EXADriver");
    } catch (ClassNotFoundException e) {
        e.printStackTrace();
    }
    
    String firstProxyHost = "proxy1.example";
    String firstProxyPort = "3128";
    String firstProxyUsername = "proxyuser";
    String firstProxyPassword = "<first-proxy-password>";
    String secondProxyHost = "proxy2.example";
    String secondProxyPort = "443";
    String secondProxyUsername = "proxyuser";
    String secondProxyPassword = "<second-proxy-password>";
    String argumentString = ":firstProxyHost="+firstProxyHost+":firstProxyPort="+firstProxyPort+":firstProxyUsername="+firstProxyUsername+":firstProxyPassword="+firstProxyPassword+":secondProxyHost="+secondProxyHost+":secondProxyPort="+secondProxyPort+":secondProxyUsername="+secondProxyUsername+":secondProxyPassword="+secondProxyPassword;
    
    try {
        // The proxy settings travel in the URL as ":key=value" pairs appended after the host and
        // port.
        connection = DriverManager.getConnection("jdbc:exa:dbhost.example:2255"+argumentString, "sys", "<db-password>");
    } catch (SQLException e) {
        e.printStackTrace();
    }
        
    try {
        connection.rollback();
    } catch (SQLException e1) {
        e1.printStackTrace();
    }

    try {
        connection.close();
    } catch (SQLException e) {
        e.printStackTrace();
    }    
  }    
}
