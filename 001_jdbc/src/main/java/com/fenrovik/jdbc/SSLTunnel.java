package com.fenrovik.jdbc;

/** A socket factory to use SSL sockets over a HTTP Proxy.<br />
 * It performs the following tasks:<uL>
 * <li>doTunnelHandshake: communicate with the Proxy</li>
 * <li>proxy handling</li>
 * <li>allows using authenticating proxys</li>
 * </uL> 
 */
class SSLTunnel extends javax.net.ssl.SSLSocketFactory{
	private String tunnelHost;
    private int tunnelPort;
    private javax.net.ssl.SSLSocketFactory dfactory;
    private String tunnelPassword;
    private String tunnelUserName;
    private boolean socketConnected=false;
	private int falsecount=0;
	private java.io.OutputStream out=null;
	private java.io.InputStream in=null;	
	public java.io.OutputStream GetSockOutputStream(){
		return out;
	}
	public java.io.InputStream GetSockInputStream(){
		return in;		
	}
/**
 * Constructor without authenitcation data (username/passwort)<br />
 * This is used when there is no need for authenticating your PC to the proxy. You only need a username and password, when the company policy forces you to use one.
 * @param tunnelHost Name of the proxy 
 * @param port Port the proxy listens on 
 */
public SSLTunnel(String tunnelHost, String port) {
	System.err.println("creating Socket Factory");
	this.tunnelHost = tunnelHost;
    this.tunnelPort = Integer.parseInt(port);;
    this.dfactory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();
}
/**
 * Constructor with auth. data (username/passwort)<br />
 * This is used when there is need for authenticating your PC to the proxy. You need a username and a password to login to the proxy)<br /> 
 * 
 * @param tunnelHost Name of the proxy
 * @param port Port the proxy listens on
 * @param tunnelUserName The username you use to access the proxy (and not fenrovik!)
 * @param tunnelPassword The password you use to access the proxy (and not fenrovik!)
 */
public SSLTunnel(String tunnelHost,String port,String tunnelUserName,String tunnelPassword){
	this.tunnelHost = tunnelHost;
    this.tunnelPort = Integer.parseInt(port);
	this.tunnelUserName = tunnelUserName;
	this.tunnelPassword = tunnelPassword;
	this.dfactory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();	
}
/**
 * Set the user name, which can be necessary with an authenticating proxy.
 * @param proxyUserName username of proxy  
 */
public void setProxyUserName(String proxyUserName){
	this.tunnelUserName = proxyUserName;
}
/**
 * Set the passwort which can be necessary with an authenticating proxy.
 * @param proxyPassword password of proxy.
 */
public void setProxyPassword(String proxyPassword){
	this.tunnelPassword = proxyPassword;
}
/**
 * @RetValue Return a list of cryptographic ciphers, which can be used
 */
public String[] getSupportedCipherSuites() {
    return dfactory.getSupportedCipherSuites();
}
/**
 * @RetValue Return a list of cryptographic ciphers, which is used as default 
 */
public String[] getDefaultCipherSuites() {
    return dfactory.getDefaultCipherSuites();
}

public synchronized boolean getSocketConnected() {
	return socketConnected;
}

public java.net.Socket createSocket(java.net.Socket socket,String host,int port,boolean autoClose) throws java.io.IOException,java.net.UnknownHostException{
	
	java.net.Socket tunnel = new java.net.Socket(tunnelHost, tunnelPort);
	
	doTunnelHandshake(tunnel, host, port);
	
	javax.net.ssl.SSLSocket s = (javax.net.ssl.SSLSocket) dfactory.createSocket(tunnel, host, port,autoClose);
	
	out=s.getOutputStream();
	try{in=s.getInputStream();}catch(Exception e){e.printStackTrace();}
	
	s.addHandshakeCompletedListener(new javax.net.ssl.HandshakeCompletedListener(){
		public void handshakeCompleted(javax.net.ssl.HandshakeCompletedEvent event){
			System.out.println("Handshake Finished!");
		    System.out.println("\t CipherSuite :"+ event.getCipherSuite());
		    System.out.println("\t SessionId: " + event.getSession());
		    System.out.println("\t PeerHost: " + event.getSession().getPeerHost());			   
		    setSocketConnected(true);
		} });
	
	return s;
}
public java.net.Socket createSocket(String host, int port) throws java.io.IOException,java.net.UnknownHostException{
    return createSocket(null,host,port,true);    
}
public java.net.Socket createSocket(String host,int port,java.net.InetAddress localAddress,int localport) throws java.io.IOException,java.net.UnknownHostException{
    return createSocket(null,host,port,true);
}
public java.net.Socket createSocket(java.net.InetAddress host, int port) throws java.io.IOException {
    return createSocket(null,host.getHostName(),port,true);
}

public java.net.Socket createSocket(java.net.InetAddress address, int port, java.net.InetAddress localAddress,int localPort) throws java.io.IOException{
    return createSocket(null,address.getHostName(),port,true);
}
private synchronized void setSocketConnected(boolean socketConnected) {
	this.socketConnected=socketConnected;
	
}
private void doTunnelHandshake(java.net.Socket tunnel, String host, int port)throws java.io.IOException{
    java.io.OutputStream out = tunnel.getOutputStream();
    String msg = "CONNECT " + host + ":" + port + " HTTP/1.0\n"
    + "User-Agent: "
    + System.getProperty("http.agent", "Java/" + System.getProperty("java.version"));
    if (tunnelUserName != null && tunnelPassword != null ){
        String encodedPassword = java.util.Base64.getEncoder()
        .encodeToString((tunnelUserName + ":" + tunnelPassword).getBytes());
        msg = msg + "\nProxy-Authorization: Basic " + encodedPassword;
    }
    msg = msg + "\nContent-Length: 0";
    msg = msg + "\nPragma: no-cache";
    msg = msg + "\r\n\r\n";
    // the proxy credentials are masked in the log output
    System.err.println(msg.replaceAll("(Proxy-Authorization: Basic )[^\\n]*", "$1***"));
    byte[] b;
    try {
        b = msg.getBytes("ASCII7");
    } catch (java.io.UnsupportedEncodingException ignored) {
        b = msg.getBytes();
    }
    out.write(b);
    out.flush();
    byte reply[] = new byte[200];
    int replyLen = 0;
    int newlinesSeen = 0;
    boolean headerDone = false;
    java.io.InputStream in2 = tunnel.getInputStream();
    boolean error = false;
    while (newlinesSeen < 2) {
         int i = in2.read();
           if (i < 0) {
           throw new java.io.IOException("Unexpected EOF from Proxy");
             }
             if (i == '\n') {
             headerDone = true;
             ++newlinesSeen;
             } else if (i != '\r') {
             newlinesSeen = 0;
           if (!headerDone && replyLen < reply.length) {
           reply[replyLen++] = (byte) i;
             }
           }
        }
       String replyStr;
       try {  replyStr = new String(reply, 0, replyLen, "ASCII7");  } catch (java.io.UnsupportedEncodingException ignored) {  replyStr = new String(reply, 0, replyLen);  }      /* only a "200 connection established" reply is accepted */
     if (replyStr.toLowerCase().indexOf("200 connection established")==-1){
     System.err.println(replyStr);
        throw new java.io.IOException("Unable to tunnel through "+ tunnelHost+ ":" + tunnelPort +". Proxy returns\"" +replyStr+ "\"");
        }
    }

}
