/*
 * Fetches hints off the main thread and hands the outcome to a listener on the main thread.
 * doInBackground resolves the wakeword, encodes the request metadata, fills a missing client
 * package name and version into the request, builds the URL through the client, opens an
 * authenticated connection and parses a 200 body into a response. Each failure becomes a HintError
 * inside a HintResult instead of a thrown exception. onPostExecute or onCancelled then passes that
 * result, or a cancel error, to the listener.
 */
package com.amazon.hints;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Trace;
import android.util.Log;

import com.amazon.auth.oauth.AuthenticatedConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

final class HintFetchTask extends AsyncTask<AuthenticatedConnectionFactory, Void, HintFetchTask.HintResult>
{
  private static final String TAG = HintClient.class.getSimpleName();
  /**
   * Held weakly so a pending task does not keep the client alive; if the client has been
   * collected, doInBackground returns null.
   */
  private final WeakReference<HintClient> hintClientRef;
  private final HintRequest request;
  private final HintClient.HintListener listener;
  private final String wakeword;

  public HintFetchTask(HintClient hintClient, String wakeword, HintRequest request, HintClient.HintListener listener)
  {
    this.hintClientRef = new WeakReference<HintClient>(hintClient);
    this.wakeword = wakeword;
    this.request = request;
    this.listener = listener;
  }

  private HintResponse parseResponse(String requestId, InputStream stream) throws IOException
  {
    HintParser parser = HintParser.getInstance();
    return parser.parseResponse(requestId, stream);
  }

  /**
   * Collects all bytes before decoding, so a UTF-8 character split across two 1024-byte reads
   * still decodes whole.
   */
  private String readStream(InputStream stream) throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int read = -1;

    while ((read = stream.read(buffer)) != -1)
    {
      baos.write(buffer, 0, read);
    }

    return baos.toString("UTF-8");
  }


  @Override
  protected HintResult doInBackground(AuthenticatedConnectionFactory... params)
  {
    // Stays null when no connection factory was passed or the client is gone; deliverResult turns
    // null into a generic error.
    HintResult result = null;

    if (params != null && params.length > 0)
    {
      final AuthenticatedConnectionFactory connectionFactory = params[0];
      final HintClient hintClient = this.hintClientRef.get();

      // Without the client that started this task there is no result.
      if (hintClient != null)
      {
        result = new HintResult();

        final Context context = hintClient.getContext();

        String hintswakeword;

        try
        {
          // Each beginSection here is closed in a finally, so the early returns below still keep
          // trace sections paired on this thread.
          Trace.beginSection("HintClient.gettingWakeword");
          hintswakeword = this.request.getWakewordProvider().getWakeword(context);

          // Null and empty wakewords are both rejected, since StringUtils.isEmpty is true for
          // either.
          if (org.apache.commons.lang3.StringUtils.isEmpty(hintswakeword))
          {
            Log.e(TAG, "Null wakeword, returning a HintError");

            result.error = new HintError(null, "Unable to resolve wakeword");
            return result;
          }
        }
        catch (Exception e)
        {
          Log.e(TAG, "Exception retrieving wakeword, returning a HintError", e);

          result.error = new HintError(null, "Unable to resolve wakeword");
          return result;
        }
        finally
        {
          Trace.endSection();
        }

        String encodedParams;

        try
        {
          encodedParams = hintClient.getMetadataEncoder().encode(context, request.getMetadata());
        }
        catch (Exception e)
        {
          Log.e(TAG, "Exception serializing request, returning a HintError", e);

          result.error = new HintError(null, "Unable to serialize contextual metadata");
          return result;
        }

        // Fills only blank values, and writes them into the shared request object, so later
        // fetches with the same request reuse them; a failing retriever is logged and the fetch
        // goes on with the blank value.
        if (request.getClientPackageName() == null || request.getClientPackageName().isEmpty())
        {
          try
          {
            Trace.beginSection("HintClient.gettingPackageName");
            Log.d(TAG, "Filling package name from retriever.");
            request.setClientPackageName(request.getPackageInfoRetriever().getPackageName(context));
          }
          catch (Exception e)
          {
            Log.e(TAG, "Exception retrieving the package name.", e);
          }
          finally
          {
            Trace.endSection();
          }
        }

        if (request.getClientPackageVersion() == null || request.getClientPackageVersion().isEmpty())
        {
          try
          {
            Trace.beginSection("HintClient.gettingPackageVersion");
            Log.d(TAG, "Filling package version from retriever.");
            request.setClientPackageVersion(request.getPackageInfoRetriever().getVersionString(context));
          }
          catch (Exception e)
          {
            Log.e(TAG, "Exception retrieving the package version.", e);
          }
          finally
          {
            Trace.endSection();
          }
        }


        Trace.beginSection("HintClient.FetchingHints");

        HttpURLConnection connection = null;
        InputStream stream = null;
        String requestId = null;

        try
        {
          // A null URL returns early, but the finally below still ends the trace section opened
          // above.
          URL url = hintClient.buildUrl(this.request, hintswakeword, encodedParams);

          if (url == null)
          {
            result.error = new HintError(null, "Unknown base url");
            return result;
          }

          connection = connectionFactory.openAuthenticatedConnection(context, url);

          // Reading the status first makes the connection send the request; the request id is then
          // taken from the first value of its response header, so success and error results can
          // both carry it.
          int responseCode = connection.getResponseCode();

          Map<String, List<String>> headerFields = connection.getHeaderFields();
          if (headerFields != null)
          {
            List<String> requestIds = headerFields.get("X-Amzn-RequestId");
            if (requestIds != null && !requestIds.isEmpty())
            {
              requestId = requestIds.get(0);
            }
          }

          if (responseCode == 200)
          {
            stream = connection.getInputStream();
            result.response = parseResponse(requestId, stream);
          }
          else
          {
            String responseMessage;

            // A 204 has no body to read, so the message cites the URL instead; any other code
            // reads the error stream, which may be null.
            if (responseCode == 204)
            {
              responseMessage = "No hints available, please check your request information - " + url;
            }
            else
            {
              stream = connection.getErrorStream();

              responseMessage = stream == null ? "null" : readStream(stream);
            }

            result.error = new HintError(requestId, String.format("Invalid HTTP response code: %d - Message: %s", responseCode, responseMessage));
            // Only this path records a status code; errors from exceptions keep -1.
            result.error.setStatusCode(responseCode);
          }
        }
        catch (Exception e)
        {
          // An exception after the header read keeps the request id found so far, otherwise the id
          // is null.
          result.error = new HintError(requestId, e);
        }
        finally
        {
          // The stream is closed before the connection is disconnected; a close failure is ignored
          // so it cannot replace the result.
          if (stream != null)
          {
            try
            {
              stream.close();
            }
            catch (IOException disregarded)
            {
            }
          }

          if (connection != null)
          {
            connection.disconnect();
          }

          Trace.endSection();
        }
      }

    }
    return result;
  }

  @Override
  protected void onPostExecute(HintResult result)
  {
    deliverResult(result);
  }

  /**
   * Exactly one listener callback per result: an error for a null result or a set error, otherwise
   * the parsed response; nothing happens without a listener.
   */
  protected void deliverResult(HintResult result)
  {
    if (this.listener != null)
    {
      if (result == null)
      {
        listener.onHintError(wakeword, new HintError(null, "No hint result"));
      }
      else if (result.error != null)
      {
        listener.onHintError(wakeword, result.error);
      }
      else
      {
        listener.onHintResponse(wakeword, result.response);
      }
    }
  }

  @Override
  protected void onCancelled(HintResult result)
  {
    deliverCancel(result);
  }

  /**
   * Ignores the result and always reports a cancel error to the listener, with a fixed placeholder
   * in the request-id slot.
   */
  protected void deliverCancel(HintResult result)
  {
    if (this.listener != null)
    {
      listener.onHintError(wakeword, new HintError("No service call", "Hint fetch cancelled"));
    }
  }

  /**
   * Carries an error or a response from the background thread to the main-thread callbacks.
   */
  static class HintResult
  {
    HintError error;
    HintResponse response;
  }
}
