/*
 * Provider shell with the same constructor as the others; initialize, load and show are empty, so
 * AdManager's ADMETA route does nothing.
 */
package ads;

import com.pelroren.wpjz.gp.AppActivity;

public class AdPlaceholder {
	private AppActivity activity = null;
	private AdManager manager = null;
	
	public AdPlaceholder(AppActivity activity, AdManager manager) {
		this.activity = activity;
		this.manager = manager;
	}
    
	public void initialize() {
	}
    public void load(){
	}

    public void show(){
	}
}
