/*
 * Finds a file in the current directory whose name contains snake_config, ignoring case, and
 * passes its lines to the shared parser. The parser writes into the static setting registry.
 * getInstance creates one shared instance on first use, and the GameConfig constructor calls
 * loadSettings, so the file is read while that instance is being built.
 */
package za.ac.calrorix.snake.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Loads the simulation options from a file in the current directory.
 * 
 */
public final class FileConfig extends GameConfig {

    @Override
    public final void loadSettings(){
        File dir = new File(".");
        while (!dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        
        //Use the first readable file whose name contains "snake_config"
        for(final File fileEntry : dir.listFiles()) {
            if(!fileEntry.isDirectory() && fileEntry.getName().toLowerCase().contains("snake_config")){
                try(Stream<String> stream = Files.lines(Paths.get(fileEntry.getAbsolutePath()))) {
                    parseLines(stream);
                    // Only the first matching file that opens is used. If opening a match throws
                    // IOException, the error is printed and the search moves on to the next match.
                    return;
                } 
                catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static GameConfig getInstance(){
        if(instance == null) {
            instance = new FileConfig();
        }
        return instance;
    }
    
    @Override
    public final String toString(){
        // Prints one tab-separated name and value per line, in the order the settings were
        // created.
        return allSettings.stream().map(Setting::toString).collect(Collectors.joining("\n"));
    }
}
