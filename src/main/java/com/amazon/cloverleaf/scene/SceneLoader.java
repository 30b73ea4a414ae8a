package com.amazon.cloverleaf.scene;

import app.model.ModelRoot;
import app.model.Operator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.amazon.cloverleaf.image.ImageStore;
import com.amazon.cloverleaf.image.PrefixedImageStore;
import com.amazon.cloverleaf.image.ResourceManager;
import com.amazon.cloverleaf.image.ResourceManager.ResourceLoader;
import com.amazon.cloverleaf.paths.ScenePaths;
import com.amazon.d.cache.CacheReporter;
import com.amazon.d.view.SceneView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Keeps one entry per instance id, each with its own ResourceManager whose image keys are prefixed
 * with that id. Loading the same id again replaces the scene inside the existing entry.
 */
public class SceneLoader {

	private String fileName;
	private String sceneBaseUrl = "";			//defaults to no scene url
	private ArrayList<SceneEntry> entries;
	private final FastPreviewReceiver registry;
	private final ImageStore imageStore;
	
	private static class SceneEntry {
		private ModelRoot scene;
		private ResourceManager resources;
		private String name;

		public SceneEntry(String name, ImageStore imageStore) {
			this.name = name;
			this.resources = new ResourceManager(new PrefixedImageStore(this.name, imageStore));
		}
		
		public ModelRoot getScene() {
			return scene;
		}
		
		public void load(ModelRoot scene, ResourceLoader loader) {
			this.scene = scene;
			resources.initialize(scene.newGraph(), loader);
		}
		
		public String getName() {
			return name;
		}
		
		public ResourceManager getResources() {
			return resources;
		}
	}
	
	public static class SceneMatch {
		public SceneMatch(String sceneName, Operator sceneData) {
			this.sceneName = sceneName;
			this.sceneData = sceneData;
		}

		public final String sceneName;
		public final Operator sceneData;
	}
	
	public SceneLoader(ImageStore imageStore) {
	    this.entries = new ArrayList<SceneEntry>();
	    this.registry = new FastPreviewReceiver();
	    this.imageStore = imageStore;
	}
	
	private void attach(Context context) {
		registry.register(context);
		registry.setScene(this);
	}
	
	/**
	 * Static, so it adds up the bytes read by every loader instance and every reload, and it never
	 * decreases.
	 */
	private static int totalSceneBytes = 0;
	/**
	 * Reads the whole stream into memory because the scene is parsed from a ByteBuffer. A failed
	 * read returns false, and the stream is closed on every path. The final reportCount pairs with
	 * the reportLoad on every exit, including exceptions from parsing.
	 */
	private boolean loadFromStream(InputStream stream, ResourceLoader loader, String instanceId) {
		try {
			CacheReporter.reportLoad("SceneLoader.LoadFromStream", 1);
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
		    byte[] buf = new byte[4096];
		    
		    try {
			    while(true) {
			        int bytesRead;
					try {
						// A read may return fewer bytes than requested; only -1 ends the loop.
						bytesRead = stream.read(buf, 0, buf.length);
					} catch (IOException e) {
						return false;
					}
			        if(bytesRead == -1) {
			        	break;
			        }
			        out.write(buf, 0, bytesRead);
			    }
		    } finally {
			    try {
			    	stream.close();
			    } catch (IOException e) {
			    	//swallow close problems
			    }
		    }
		    
		    ByteBuffer data = ByteBuffer.wrap(out.toByteArray());
		    ModelRoot scene = ModelRoot.getRootAs(data);
		    
		    totalSceneBytes += out.size();
		    CacheReporter.reportRange("SceneData Size", totalSceneBytes, 3);
		    
		    // Linear lookup by name, so each instance id has at most one entry.
		    SceneEntry entry = null;
		    for (SceneEntry a : entries) {
		    	if (a.getName().equals(instanceId)) {
		    		entry = a;
		    		break;
		    	}
		    }
		    
		    if (entry == null) {
		    	entry = new SceneEntry(instanceId, imageStore);
		    	entries.add(entry);
		    }
		    
		    // A reused entry keeps its place in the list, so a reload does not change its
		    // precedence in findScene.
		    entry.load(scene, loader);
			return true;
		} finally {
			CacheReporter.reportCount(1);
		}
	}
	
	public FastPreviewReceiver getRegistry() {
	    return registry;
	}
	
	/**
	 * Set the base URL for the scene content provider load.
	 * @param url base url of the content provider
	 */
	public void setSceneBaseUrl(String url) {
		this.sceneBaseUrl = url;
	}

	/**
	 * Load a scene that is stored locally on the device.
	 * @param instanceId The id of the scene to load.
	 * @param context The context to access local storage
	 * @return True if the scene was loaded and false otherwise.
	 */
	public boolean loadCachedScene(Context context, String instanceId, int extractionIndex) {
		// When there is no application context, registration is skipped and the FileLoader
		// receives null.
		Context appContext = context.getApplicationContext();
		if (appContext != null) {
			attach(appContext);
		}

		// The file is always named "scenes.fb", so fileName is the same for every cached scene.
		File sceneFile = new File(ScenePaths.getScenePath(context, instanceId));
		this.fileName = sceneFile.getName();
		if(sceneFile.exists()) {
		    FileInputStream stream;

			try {
			    stream = new FileInputStream(sceneFile);
			} catch (FileNotFoundException e) {
			    return false;
			}

			Log.d("Cloverleaf-SceneLoader", "Loading scene: "+ sceneFile.getAbsolutePath());
  			boolean result = loadFromStream(stream, new FileLoader(appContext, sceneFile), instanceId);
  			return result;
		}
		return false;
	}

	/**
	 * Load a scene from the local apk assets, or from the content provider if a scene base URL is set.
	 * @param instanceId The instanceId of the scene to load.
	 * @param context The context to access the local apk asset folder.
	 * @return True if the scene was loaded and false otherwise.
	 */
	public boolean loadScene(String instanceId, Context context) {
		return loadSceneFromBase(instanceId, context, 0);
	}

	/**
	 * fileName is the last segment of instanceId plus ".fb"; for example, "a/b/intro" opens
	 * "intro.fb". The entry is still keyed by the full instanceId.
	 */
	public boolean loadSceneFromBase(String instanceId, Context context,
			int extractionIndex) {
		attach(context.getApplicationContext());
		File f = new File(instanceId);
		this.fileName = f.getName() + ".fb";

		InputStream stream;
		ResourceLoader loader;
		try {
			// An empty base URL means the scene is read from the apk assets. The URL must not be
			// null, or this comparison throws.
			if(!this.sceneBaseUrl.equals("")) {
				loader = new ContentProviderLoader(sceneBaseUrl, context);
				stream = ((ContentProviderLoader)loader).openStream(fileName);
			} else {
                loader = new AssetLoader(context.getAssets());
			    stream = context.getAssets().open(this.fileName);
			}
		} catch (IOException e) {
			return false;
		}

		boolean result = loadFromStream(stream, loader, instanceId);
		return result;
	}

    public boolean loadSceneFromSdcard(String instanceId, Context context, String sceneId) {
    	return loadSceneFromSdcardWithFlags(instanceId, context, sceneId, 0);
    }
    
	//we're intentionally hardcoding a path here
	@SuppressLint("SdCardPath")
	public boolean loadSceneFromSdcardWithFlags(String instanceId, Context context, String sceneId, int extractionIndex) {
		context = context.getApplicationContext();
		attach(context);
		// Reads "/sdcard/<instanceId>.fb", but the entry is keyed by sceneId, so the file name and
		// the lookup key can differ.
		File sceneFile = new File("/sdcard" + File.separator + instanceId + ".fb");
		this.fileName = sceneFile.getName();
		if(sceneFile.exists()) {
			FileInputStream stream;
			try {
				stream = new FileInputStream(sceneFile);
			} catch (FileNotFoundException e) {
				return false;
			}

			Log.d("Cloverleaf-SceneLoader", "Loading scene: "+ sceneFile.getAbsolutePath());
			boolean result = loadFromStream(stream, new SdCardLoader(context.getAssets()), sceneId);
			return result;
		}
		return false;
	}
	
	public boolean assembleScene(String buildSceneName, SceneView view) {
		SceneMatch result = findScene(buildSceneName);
		if (result == null) {
			return false;
		}
		
		view.getAssembler().inflate(result.sceneData, this, result.sceneName, view);
		return true;
	}
	
	/**
	 * Returns the most recently loaded scene entry which contains the passed name.
	 * @param buildSceneName Which scene to assemble.
	 * @return Returns Scene match in case scene is found, else returns null.
	 */
	public SceneMatch findScene(String buildSceneName) {
		// One Operator is reused as a cursor and filled in place; the returned match holds that
		// same object. Entries are scanned newest first, with getVersion used as the operator
		// count, and the first name match wins.
		Operator scene = new Operator();
		//later loaded scenes take precedence
		for (int i = entries.size() -1 ; i >= 0; --i) {
			SceneEntry entry = entries.get(i);
			
			for (int j = 0; j < entry.getScene().getVersion(); ++j) {
				entry.getScene().getOperator(scene, j);
				if (buildSceneName.equals(scene.getName())) {
                	
					return new SceneMatch(entry.getName(), scene);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when no loaded scene defines the name, although a view has already been
	 * constructed.
	 */
	public SceneView createAssembler(String buildSceneName, Context context) {
		SceneView view = new SceneView(context);
		if(!assembleScene(buildSceneName, view)) {
			return null;
		}else {
			return view;
		}
	}

	/**
	 * Returns null for an id that was never loaded.
	 */
	public ResourceManager getResources(String sceneId) {
		for (SceneEntry entry : entries) {
			if (entry.getName().equals(sceneId)) {
				return entry.getResources();
			}
		}
		return null;
	}

}
