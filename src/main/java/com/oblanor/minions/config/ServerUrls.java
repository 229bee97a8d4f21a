/*
 * Keeps server base URLs and PEM certificate text in one place. Endpoint URLs come from appending
 * a path to the current value of apiUrl, while moreUrl is fixed from mobileUrl when the class
 * loads. isHttps and getCertificate both take a full URL: the first tests its scheme prefix, the
 * second picks certificate text by a host substring. All fields are public, static and non-final,
 * so any code can swap hosts at runtime, yet only apiUrl and mobileUrl feed anything computed in
 * this class.
 */
package com.oblanor.minions.config;

public class ServerUrls {

	public static String apiUrl = "http://api2.serverhost.example:9998/minions";
	public static String mobileUrl = "http://m2.serverhost.example:9998";
	
	public static String testApiUrl = "http://192.168.162.48:8080/minions";
	public static String testHost = "http://192.168.162.48";
	
	public static String betaApiUrl = "http://203.0.113.10:9998/minions";
	public static String betaHost = "http://203.0.113.10:9998";
	
	/**
	 * The backup pair holds the same strings as apiUrl and mobileUrl, so switching to it changes
	 * nothing unless one side is edited.
	 */
	public static String apiUrlBackup = "http://api2.serverhost.example:9998/minions";
	public static String mobileUrlBackup = "http://m2.serverhost.example:9998";
	
	/**
	 * Computed once during class initialization from mobileUrl's value at that moment; reassigning
	 * mobileUrl later leaves moreUrl unchanged, so a host switch has to reassign moreUrl too for
	 * the two to agree.
	 */
	public static String moreUrl = mobileUrl + "/more/provision/index.html";
	
	/**
	 * Plain concatenation with apiUrl read at each call, so a reassignment affects every later
	 * call; the path is glued on with no separator added, so it needs its own leading slash. For
	 * example, buildApiUrl(getIndexPath()) returns apiUrl followed by "/index/newIndex.html".
	 */
	public static String buildApiUrl(String path) {
		return apiUrl + path;
	}
	
	/**
	 * 首页地址
	 */
	public static String getIndexPath() {
		// Returned as a bare path with a leading slash; nothing here joins it to a base, so
		// callers choose apiUrl, mobileUrl or another host.
		return "/index/newIndex.html";
	}
	
	public static boolean isHttps(String url) {
		if (url.startsWith("https")) { return true; }
		return false;
	}
	
	/**
	 * The match is a plain substring search anywhere in the URL, so the fragment appearing in a
	 * path or query also selects the first branch; every other URL, plain http ones included,
	 * falls through to the second branch. A null url throws NullPointerException.
	 */
	public static String getCertificate(String url) {
		// 按域名返回对应的证书
		if(url.contains("serverhost")) {
			// This branch returns exactly one PEM block; each base64 line ends with a newline and
			// the END marker has none, and changing any character makes the certificate
			// unparsable.
			return "-----BEGIN CERTIFICATE-----\n" + 
				"MIIGHDCCBQSgAwIBAgIQRIn/MpZo0vun+/NVp4R+PTANBgkqhkiG9w0BAQsFADBE\n" + 
				"MQswCQYDVQQGEwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEdMBsGA1UEAxMU\n" + 
				"R2VvVHJ1c3QgU1NMIENBIC0gRzMwHhcNMTYwODA5MDAwMDAwWhcNMTcwODA5MjM1\n" + 
				"OTU5WjCBjjELMAkGA1UEBhMCQ04xDzANBgNVBAgMBuS4iua1tzEPMA0GA1UEBwwG\n" + 
				"5LiK5rW3MS0wKwYDVQQKDCTkuIrmtbfkv53nrZHkv6Hmga/np5HmioDmnInpmZDl\n" + 
				"hazlj7gxEjAQBgNVBAsMCeaKgOacr+mDqDEaMBgGA1UEAwwRKi5saW5nanVsaTM2\n" + 
				"NS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCZxrH0PjpciBmA\n" + 
				"FvBFVNYbYFaedmQHyRDGoFZmLU1MtxSQsuVykiI1lhHm7s/zVtPegOdNOOPLNx2e\n" + 
				"PHQBnud0Jk00fE+IeSj7GDSTnM2c0ITbGVf/YqNtktAPTYF1QuVXmeaYz5H3MELq\n" + 
				"KgrXf5Mmk8Sl7hDg5y9ETS0G16LliJxW7dtLEXU4GGmr01uFjFEWCKF0mwYyApdh\n" + 
				"KYpi44taOq7VxOxpaBhT8UZ8h/QTYWUxuaqoMj98sWhYMERK3TKYhvDRSleXmBRv\n" + 
				"HbvzcB/Sa3W9I5ErhH2uOosvMGrUzQdogttivlrUY7uvYpsqFqcFhmVm7xt4DmfO\n" + 
				"RzSV7JI1AgMBAAGjggK9MIICuTAtBgNVHREEJjAkghEqLmxpbmdqdWxpMzY1LmNv\n" + 
				"bYIPbGluZ2p1bGkzNjUuY29tMAkGA1UdEwQCMAAwDgYDVR0PAQH/BAQDAgWgMCsG\n" + 
				"A1UdHwQkMCIwIKAeoByGGmh0dHA6Ly9nbi5zeW1jYi5jb20vZ24uY3JsMIGdBgNV\n" + 
				"HSAEgZUwgZIwgY8GBmeBDAECAjCBhDA/BggrBgEFBQcCARYzaHR0cHM6Ly93d3cu\n" + 
				"Z2VvdHJ1c3QuY29tL3Jlc291cmNlcy9yZXBvc2l0b3J5L2xlZ2FsMEEGCCsGAQUF\n" + 
				"BwICMDUMM2h0dHBzOi8vd3d3Lmdlb3RydXN0LmNvbS9yZXNvdXJjZXMvcmVwb3Np\n" + 
				"dG9yeS9sZWdhbDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwHwYDVR0j\n" + 
				"BBgwFoAU0m/3lvSFP3I8MH0j2oV4m6N8WnwwVwYIKwYBBQUHAQEESzBJMB8GCCsG\n" + 
				"AQUFBzABhhNodHRwOi8vZ24uc3ltY2QuY29tMCYGCCsGAQUFBzAChhpodHRwOi8v\n" + 
				"Z24uc3ltY2IuY29tL2duLmNydDCCAQUGCisGAQQB1nkCBAIEgfYEgfMA8QB2AN3r\n" + 
				"HSt6DU+mIIuBrYFocH4ujp0B1VyIjT0RxM227L7MAAABVm4QxuAAAAQDAEcwRQIh\n" + 
				"AOGb+5vCdYKF4UmZxzGROkJL0HPT2xriDBm9X6FSLSM5AiABwq+mH9Qf2O3eSdcI\n" + 
				"aW3t6qO+ibubYTIszY/F4L9D4gB3AKS5CZC0GFgUh7sTosxncAo8NZgE+RvfuON3\n" + 
				"zQ7IDdwQAAABVm4QxxAAAAQDAEgwRgIhANZscHfd14Kjtiol2LVxsfsNbEf1arUS\n" + 
				"R5IPfp+JgZdHAiEArEes2CNXjv4Abp6LlgbDMVYMM1YGxLKJCis2Qkm2o9UwDQYJ\n" + 
				"KoZIhvcNAQELBQADggEBAD/ct1WVDU4UdMJoHbent++CObypgg0W9Jmo8GoJwHfO\n" + 
				"6aGuPAJAQ+eOcJ+Po9hBGLOYYDWXQgKLEXeKglsloZmad9tf7E1y0b07VNoUVcnh\n" + 
				"YDycxvAtFB4DCXGWjqqJILNQgtQYrKM7+TuubOcI/nBWBzp4HrRMPZaLraW9lqHr\n" + 
				"4PELBZCtifr+ZE2NnBbzEtn+kFCyDAqCsvwspKNtuMnAChZ176n0akTO9I3WMpkH\n" + 
				"lAVyeI2YZ4aUQCp23ytvxpbQBY0v4uP1sggeLwOjnzx/vPdqPnTAU839Z0ZIsad1\n" + 
				"/mFo+nAA7oGHcH14QGFnqnEXBGH38D7eKKNQgyg7UG0=\n" + 
				"-----END CERTIFICATE-----";
		} else {
			// The default branch returns two PEM blocks separated by a blank line, so code reading
			// the result has to accept more than one certificate in a single string, unlike the
			// one-block first branch.
			return "-----BEGIN CERTIFICATE-----\n" + 
				"MIIGIzCCBQugAwIBAgIQf7jly1WMqkQhIMgVEIUgvTANBgkqhkiG9w0BAQsFADBE\n" + 
				"MQswCQYDVQQGEwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEdMBsGA1UEAxMU\n" + 
				"R2VvVHJ1c3QgU1NMIENBIC0gRzMwHhcNMTYwODI5MDAwMDAwWhcNMTcwODI5MjM1\n" + 
				"OTU5WjCBmTELMAkGA1UEBhMCQ04xEjAQBgNVBAgMCUd1YW5nRG9uZzERMA8GA1UE\n" + 
				"BwwIU2hlblpoZW4xNzA1BgNVBAoMLlNoZW5aaGVuIFNodVF1IEluZm9ybWF0aW9u\n" + 
				"IFRlY2hub2xvZ3kgQ28uLCBMdGQxEDAOBgNVBAsMB0lUIERlcHQxGDAWBgNVBAMM\n" + 
				"Dyouc2h1cXVkYXRhLmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEB\n" + 
				"ALqZqhCqAJ3sFj9ONC6i6MFTjaL1P4dtAgGnIrQeR7PppNyNy2oXyCUAMYBKUuxH\n" + 
				"ABPoZ+0yXBnJ+8to24x0boH4l3HZ4u5aNpUtKTGFlgku46SBvZPrNAJJ1vzFWssF\n" + 
				"QR7DK72b2/5XJKCJ7C7Q3sgR+cOu+RXgssnWlI/jbbjnEgKKw18XRBefGm+8zytX\n" + 
				"IISpuj+9wp6sfsmvWnsdspT6JhB24dQ636x2qLesXSHRdW623/HdUjjJNNGKMpUe\n" + 
				"XT5X0LEVqibq86bxiAOF7/aFw6tse4HgDjXVFU1Z9dZUtu1s253v6xJqQwafX+ZL\n" + 
				"6MASgtd/bkkpBjBLVd0+v+ECAwEAAaOCArkwggK1MCkGA1UdEQQiMCCCDyouc2h1\n" + 
				"cXVkYXRhLmNvbYINc2h1cXVkYXRhLmNvbTAJBgNVHRMEAjAAMA4GA1UdDwEB/wQE\n" + 
				"AwIFoDArBgNVHR8EJDAiMCCgHqAchhpodHRwOi8vZ24uc3ltY2IuY29tL2duLmNy\n" + 
				"bDCBnQYDVR0gBIGVMIGSMIGPBgZngQwBAgIwgYQwPwYIKwYBBQUHAgEWM2h0dHBz\n" + 
				"Oi8vd3d3Lmdlb3RydXN0LmNvbS9yZXNvdXJjZXMvcmVwb3NpdG9yeS9sZWdhbDBB\n" + 
				"BggrBgEFBQcCAjA1DDNodHRwczovL3d3dy5nZW90cnVzdC5jb20vcmVzb3VyY2Vz\n" + 
				"L3JlcG9zaXRvcnkvbGVnYWwwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMC\n" + 
				"MB8GA1UdIwQYMBaAFNJv95b0hT9yPDB9I9qFeJujfFp8MFcGCCsGAQUFBwEBBEsw\n" + 
				"STAfBggrBgEFBQcwAYYTaHR0cDovL2duLnN5bWNkLmNvbTAmBggrBgEFBQcwAoYa\n" + 
				"aHR0cDovL2duLnN5bWNiLmNvbS9nbi5jcnQwggEFBgorBgEEAdZ5AgQCBIH2BIHz\n" + 
				"APEAdgDd6x0reg1PpiCLga2BaHB+Lo6dAdVciI09EcTNtuy+zAAAAVbUSwXgAAAE\n" + 
				"AwBHMEUCIQCeijcKVhM57rzJ1JA6Ovk9bbs4m2FM+2Le8CSrTR3v0gIgS9ZnV2cb\n" + 
				"Xdvyoqy/1a5Gl+e8yfD4hyrmBaSaPMgPzBYAdwCkuQmQtBhYFIe7E6LMZ3AKPDWY\n" + 
				"BPkb37jjd80OyA3cEAAAAVbUSwdMAAAEAwBIMEYCIQD3+v7GNDSwXMWg7PStg3Sa\n" + 
				"KX0crZbR/838WMzTSXSO7wIhANbW6Qvx4sRYSMiokibElBaq69eig4jqCowTYJ2D\n" + 
				"MEQFMA0GCSqGSIb3DQEBCwUAA4IBAQAP0+AthFToe4glM0SjR07TNOAnWEX4nVTu\n" + 
				"M9SpDJKs2yvuG+cgBddG4lliNsEN3wFyu7PqnGMYi9ham854vsqbRKN97hUpfpgJ\n" + 
				"tSeBKgCgJdRDUClBkL4gMSuCDsG1Ro/nR4k485K9gYjYrmXviDVovtmrrtSx5X4m\n" + 
				"zXnkrSDvUUGAKL+r2FzG79VTqvBJulW8YRcXwy2ok0BPWf67zZiT+N+vMUHbEbuz\n" + 
				"gVi0MUbqU3d7/twY70YyUfBsL+QyZJJwhf9Vd6sbUeJGgLrGesdolj5dxyG7Q3H/\n" + 
				"BHPph0cb26g3zKG+2Zeet+DZTyns8vZzbUiO4yY1BiJcJcf7BEBX\n" + 
				"-----END CERTIFICATE-----\n" + 
				"\n" + 
				"-----BEGIN CERTIFICATE-----\n" + 
				"MIIETzCCAzegAwIBAgIDAjpvMA0GCSqGSIb3DQEBCwUAMEIxCzAJBgNVBAYTAlVT\n" + 
				"MRYwFAYDVQQKEw1HZW9UcnVzdCBJbmMuMRswGQYDVQQDExJHZW9UcnVzdCBHbG9i\n" + 
				"YWwgQ0EwHhcNMTMxMTA1MjEzNjUwWhcNMjIwNTIwMjEzNjUwWjBEMQswCQYDVQQG\n" + 
				"EwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEdMBsGA1UEAxMUR2VvVHJ1c3Qg\n" + 
				"U1NMIENBIC0gRzMwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDjvn4K\n" + 
				"hqPPa209K6GXrUkkTdd3uTR5CKWeop7eRxKSPX7qGYax6E89X/fQp3eaWx8KA7UZ\n" + 
				"U9ulIZRpY51qTJEMEEe+EfpshiW3qwRoQjgJZfAU2hme+msLq2LvjafvY3AjqK+B\n" + 
				"89FuiGdT7BKkKXWKp/JXPaKDmJfyCn3U50NuMHhiIllZuHEnRaoPZsZVP/oyFysx\n" + 
				"j0ag+mkUfJ2fWuLrM04QprPtd2PYw5703d95mnrU7t7dmszDt6ldzBE6B7tvl6QB\n" + 
				"I0eVH6N3+liSxsfQvc+TGEK3fveeZerVO8rtrMVwof7UEJrwEgRErBpbeFBFV0xv\n" + 
				"vYDLgVwts7x2oR5lAgMBAAGjggFKMIIBRjAfBgNVHSMEGDAWgBTAephojYn7qwVk\n" + 
				"DBF9qn1luMrMTjAdBgNVHQ4EFgQU0m/3lvSFP3I8MH0j2oV4m6N8WnwwEgYDVR0T\n" + 
				"AQH/BAgwBgEB/wIBADAOBgNVHQ8BAf8EBAMCAQYwNgYDVR0fBC8wLTAroCmgJ4Yl\n" + 
				"aHR0cDovL2cxLnN5bWNiLmNvbS9jcmxzL2d0Z2xvYmFsLmNybDAvBggrBgEFBQcB\n" + 
				"AQQjMCEwHwYIKwYBBQUHMAGGE2h0dHA6Ly9nMi5zeW1jYi5jb20wTAYDVR0gBEUw\n" + 
				"QzBBBgpghkgBhvhFAQc2MDMwMQYIKwYBBQUHAgEWJWh0dHA6Ly93d3cuZ2VvdHJ1\n" + 
				"c3QuY29tL3Jlc291cmNlcy9jcHMwKQYDVR0RBCIwIKQeMBwxGjAYBgNVBAMTEVN5\n" + 
				"bWFudGVjUEtJLTEtNTM5MA0GCSqGSIb3DQEBCwUAA4IBAQCg1Pcs+3QLf2TxzUNq\n" + 
				"n2JTHAJ8mJCi7k9o1CAacxI+d7NQ63K87oi+fxfqd4+DYZVPhKHLMk9sIb7SaZZ9\n" + 
				"Y73cK6gf0BOEcP72NZWJ+aZ3sEbIu7cT9clgadZM/tKO79NgwYCA4ef7i28heUrg\n" + 
				"3Kkbwbf7w0lZXLV3B0TUl/xJAIlvBk4BcBmsLxHA4uYPL4ZLjXvDuacu9PGsFj45\n" + 
				"SVGeF0tPEDpbpaiSb/361gsDTUdWVxnzy2v189bPsPX1oxHSIFMTNDcFLENaY9+N\n" + 
				"QNaFHlHpURceA1bJ8TCt55sRornQMYGbaLHZ6PPmlH7HrhMvh+3QJbBo+d4IWvMp\n" + 
				"zNSS\n" + 
				"-----END CERTIFICATE-----";
		}
	}
}
