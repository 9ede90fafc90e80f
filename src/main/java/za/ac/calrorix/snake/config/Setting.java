/*
 * Holds one typed configuration value and registers itself under every given key in GameConfig's
 * static registry and in the ordered list of all settings. This lets the config file address it by
 * any alias. parse turns text into the type of the current value and stores it through
 * GameConfig.setOption under the first key.
 */
package za.ac.calrorix.snake.config;

/**
 * A generic class for parsing game setting from string
 */
public final class Setting<T> {
    private final String name;
    T value;
    
    
    public Setting(T value, String... keyChain){
        this.value = value;
        // The first key is the name used by toString and by parse when it looks the setting up
        // again.
        this.name = keyChain[0];
        
        //Register the keyChain after initialization
        for (String key : keyChain) {
            assert !GameConfig.registry.containsKey(key);
            // With assertions off, a reused key is silently taken over by the newer setting.
            GameConfig.registry.put(key, this);
        }
        
        GameConfig.allSettings.add(this);
    }
    
    @Override
    public final String toString(){
        return name + "\t" + String.valueOf(value);
    }
    
    public final boolean parse(String string) {
        
        try{
            // A null default, such as the random seed, has no type to follow, so the text is
            // stored as a String.
            if(value == null){
                GameConfig.setOption(name, string);
                return true;
            } 
            else if (value.getClass() == Boolean.class){
                GameConfig.setOption(name, Boolean.parseBoolean(string));
                return true;
            }
            else if (value.getClass() == Integer.class){
                GameConfig.setOption(name, Integer.parseInt(string));
                return true;
            }
            else if (value.getClass() == Long.class){
                GameConfig.setOption(name, Long.parseLong(string));
                return true;
            }
            else if (value.getClass() == Float.class){
                GameConfig.setOption(name, Float.parseFloat(string));
                return true;
            }
            else if (value.getClass() == Double.class){
                GameConfig.setOption(name, Double.parseDouble(string));
                return true;
            }
            else if (value.getClass() == String.class){
                GameConfig.setOption(name, string);
                return true;
            }
            else if (value.getClass() == GameMode.class){
                GameConfig.setOption(name, GameMode.fromString(string));
                return true;
            }
        }catch(Exception e){
            //Unparsable values leave the setting unchanged
        }
        // False also covers value types not listed above. parseLines ignores this result.
        return false;
    }
    
    /**
     * Returns the raw value as Object, so callers cast it back, as the GameConfig getters do.
     */
    public final static Object getValue(Setting setting){
        return setting.value;
    }
}
