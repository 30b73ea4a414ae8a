/*
 * Builds a TreatmentRepository over the storage that matches the requested type, and reserves its
 * filesDir in a static set so a second request for the same filesDir fails. LAZY and FLATBUFFERS
 * repositories also get a second repository, built from the same arguments, as the fallback that
 * snapshot returns. FILE repositories get no fallback.
 */
package com.amazon.m.a.storage;

import java.util.HashSet;
import java.util.Set;

import com.amazon.m.weblab.trigger.TriggerListener;

public class RepositoryFactory {
    /**
     * Entries are never removed, so a filesDir stays reserved for as long as this class is loaded.
     */
    private static Set<String> inUseNames = new HashSet<>();

    public static TreatmentCache createRepository(
            StorageType type,
            String filesDir,
            String folderName,
            TriggerListener policy) {
        // The check runs before the switch, so a reserved filesDir fails whatever the type.
        if (inUseNames.contains(filesDir))
            throw new RuntimeException(String.format("The %s it is in use by another repository", filesDir));

        TreatmentRepository repo;

        switch (type) {
            case FILE:
                // Each supported case reserves the name itself, so an unsupported type throws
                // without reserving anything.
                inUseNames.add(filesDir);
                repo = new TreatmentRepository(policy, new FileStorage(filesDir, folderName), folderName);
                break;
            case LAZY:
                inUseNames.add(filesDir);
                repo = new TreatmentRepository(policy, new LazyFileStorage(filesDir, folderName), folderName);
                // The LAZY fallback reads the same location with the plain FileStorage.
                repo.setFallback(
                        new TreatmentRepository(policy, new FileStorage(filesDir, folderName), folderName));
                break;
            case FLATBUFFERS:
                inUseNames.add(filesDir);
                repo = new TreatmentRepository(
                        policy, new FlatbufferFileStorage(filesDir, folderName), folderName);
                repo.setFallback(
                        new TreatmentRepository(
                                policy, new FlatbufferFileStorage(filesDir, folderName), folderName));
                break;
            default:
                throw new RuntimeException(String.format("The %s is not supported", type.toString()));
        }

        return repo;
    }
}
