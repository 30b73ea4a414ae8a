package com.amazon.mwac.assignment;

import android.net.TrafficStats;
import android.net.Uri;

import com.amazon.m.weblab.model.WeblabException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends assignment requests over HTTPS and maps each response code to a result or an exception. A
 * request is attempted at most maxRetries + 1 times.
 */
class HttpRequester {
  private static final Charset charset = Charset.forName("UTF-8");

  private int maxRetries = 0;

  private String clientIdentifier;

  /**
   * Construct an {@link HttpRequester}.
   * @param maxNumOfRetries Max number of times (i.e., N) to retry a failed request. After the first
   * failed attempt, the client will have another N chances to connect to the server, and the
   * client will give up if all N retries are failed. Negative values are illegal.
   * @param weblabClientIdentifier Weblab client identifier used when parsing the response. Can't be
   * null or empty.
   */
  HttpRequester(int maxNumOfRetries, String weblabClientIdentifier) {
    if (maxNumOfRetries < 0) {
      throw new IllegalArgumentException("maxNumOfRetries can't be less than 0.");
    }
    if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
      throw new IllegalArgumentException("weblabClientIdentifier can't be null nor empty");
    }
    maxRetries = maxNumOfRetries;
    clientIdentifier = weblabClientIdentifier;
  }

  /**
   * Parse the http response into {@link AssignmentResponse}
   * @return parsed assignment response
   */
  private AssignmentResponse parseResponse(HttpURLConnection conn) throws IOException {
    String jsonString = readStream(conn.getInputStream());
    return new AssignmentResponse(conn.getHeaderFields(), jsonString, clientIdentifier);
  }

  /**
   * Stringify the {@link InputStream}.
   * @param inputStream {@link InputStream} to be stringified. The {@link InputStream} will be closed
   * after its content is read.
   * @return stringified stream content
   * @throws IOException if any I/O exception occurs
   */
  private String readStream(InputStream inputStream) throws IOException {
    // Reads up to 1024 chars at a time until the reader reports end of stream. The reader is
    // closed even when a read fails, and closing it also closes the given stream.
    StringBuilder buffer = new StringBuilder();
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
    try {
      char[] chunk = new char[1024];
      int n;
      while ((n = reader.read(chunk)) > 0) {
        buffer.append(chunk, 0, n);
      }
    } finally {
      reader.close();
    }
    return buffer.toString();
  }

  /**
   * Sets base URL for request
   */
  private void setBaseUri(Uri.Builder builder, String basePath) {
    // basePath is used as an already encoded authority, so it must not carry a scheme. The scheme
    // is always https.
    builder.scheme("https");
    builder.encodedAuthority(basePath);
  }

  /**
   * Executes the http request.
   * @param basePath authority component of the server URI. IOw, scheme (i.e. http or https) will
   * not be part of request. Can't be null or empty.
   * @param request http request to be fired. Have to be not null.
   * @return the {@link AssignmentResponse}, which could be an empty {@link AssignmentResponse}
   * if 204 No Content response code is returned by the server
   * @throws IOException if fail to connect to server or response code is not 200 OK nor 204
   * No Content
   * @throws WeblabException if the request was throttled
   */
  AssignmentResponse execute(String basePath, AssignmentRequest request)
      throws WeblabException, IOException {
    if (basePath == null || basePath.isEmpty()) {
      throw new IllegalArgumentException("basePath can't be null.");
    }
    if (request == null) {
      throw new IllegalArgumentException("request can't be null.");
    }

    String uri;
    Uri.Builder uriBuilder = new Uri.Builder();
    setBaseUri(uriBuilder, basePath);
    request.applyQueryParams(uriBuilder); // add url suffix based on the request
    uri = uriBuilder.toString();

    // This counts URI characters, not bytes. A URI of 8190 characters or more is rejected before
    // any connection is opened.
    int numOfBytes = uri.length();
    if (numOfBytes >= 8190) {
      throw new RequestTooLongException("Request line too long", numOfBytes);
    }
    URL url = new URL(uri);

    // The thread's current tag is saved so the finally block can put it back.
    int oldTrafficStatsTag = TrafficStats.getThreadStatsTag();
    TrafficStats.setThreadStatsTag(87561); // tag for identifying this traffic
    // With maxRetries 2, i takes 0, 1 and 2, giving three attempts. Only IOException leads to
    // another attempt. RequestTooLongException is unchecked and ends the loop at once.
    for(int i = 0; i <= maxRetries; i++) {
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      try {
        // Asks intermediaries not to answer from a cached copy.
        connection.setRequestProperty("Cache-Control", "no-cache");

        // add header attributes based on the request
        Map<String, String> headers = request.getHeaders();
        for (Map.Entry<String, String> header: headers.entrySet()) {
          connection.setRequestProperty(header.getKey(), header.getValue());
        }
        String body = request.getBody();
        // doOutput has to be set before getOutputStream, and it makes HttpURLConnection send POST
        // instead of GET. A null body sends nothing.
        if (body != null) {
          byte[] bytes = body.getBytes(charset);
          connection.setDoOutput(true);
          connection.getOutputStream().write(bytes);
        }

        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
          return AssignmentResponse.createEmptyResponse();
        } else if (responseCode == HttpURLConnection.HTTP_OK) {
          return parseResponse(connection);
        } else if (responseCode == 414) {
          throw new RequestTooLongException("Request too long", numOfBytes);
        } else if(responseCode == 429) {
          throw new ThrottledException("Request was throttled");
        } else if (responseCode >= 500 && responseCode <= 599) {
          // An error body is read when one exists; without an error stream the detail is
          // "Unknown".
          String errorEntity = connection.getErrorStream() == null ? "Unknown" : readStream(connection.getErrorStream());
          throw new ServerErrorException(String.format("Service doesn't respond OK or No Content. Response message: %s. Detail: %s",
                  connection.getResponseMessage(), errorEntity));
        } else {
          String errorEntity = connection.getErrorStream() == null ? "Unknown" : readStream(connection.getErrorStream());
          throw new IOException(String.format("Service doesn't respond OK or No Content. Response message: %s. Detail: %s",
                  connection.getResponseMessage(), errorEntity));
        }
      } catch (ArrayIndexOutOfBoundsException aioobe) {
        // Rethrown as IOException so that it is handled by the retry branch below.
        throw new IOException("OkHttp client threw an ArrayIndexOutOfBoundsException", aioobe);
      } catch (IOException e) {
        // The failure of the last attempt is rethrown. Earlier failures fall through to the next
        // attempt.
        if (i >= maxRetries) {
          throw e;
        }
      } finally {
        // Each stream is closed in its own try, so a failure while closing one does not stop the
        // others from closing or the disconnect from running.
        if (connection != null) {
          try {
            if (connection.getOutputStream() != null) {
              connection.getOutputStream().close();
            }
          } catch (IOException ex) {
            // ignore
          }
          try {
            if (connection.getInputStream() != null) {
              connection.getInputStream().close();
            }
          } catch (IOException | RuntimeException ex) {
            // ignore
          }
          try {
            if (connection.getErrorStream() != null) {
              connection.getErrorStream().close();
            }
          } catch (IOException ex) {
            // ignore
          }
          connection.disconnect();
        }

        // Runs after every attempt, whether it returned, threw or will be retried.
        TrafficStats.setThreadStatsTag(oldTrafficStatsTag);
      }
    }
    // Every attempt above either returns or throws, and the last IOException is rethrown, so this
    // statement only satisfies the compiler.
    throw new IOException("Exceeds max number of retries.");
  }
}
