/*
 * Indexes DMFSFile entries two ways: by case-normalized file location, as a list in insertion
 * order, and by case-normalized relative path, as a set ordered by propath order. addFSFile fills
 * both maps. The lookups normalize the query's path string and case before reading.
 * removeIgnoredFileFromProcessing drops an entry from both maps together, so the two indexes stay
 * in step.
 */
package com.galletro.openedge.dependencymodule.generate.delta;

import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DMFileSystem {
	private final Logger logger = LoggerFactory.getLogger(DMFileSystem.class);

	/**
	 * Map to store list of {@link DMFSFile} based on the file location as key.
	 */
	private final Map<String, List<DMFSFile>> locationDMFSFilesMap = new LinkedHashMap<>();
	/**
	 * Each set is sorted ascending by propath order. Because the TreeSet compares only that order,
	 * a second entry with the same order under the same relative path is not added.
	 */
	private final Map<String, TreeSet<DMFSFile>> relativePathDMFSFilesMap = new LinkedHashMap<>();

	private final Comparator<DMFSFile> propathOrderComparator = Comparator.comparingInt(DMFSFile::getPropathOrder);

	/**
	 * Counts every stored entry, so a location added twice counts twice.
	 */
	public int getTotalFiles() {
		return locationDMFSFilesMap.values().stream().reduce(0, (i, list) -> i + list.size(), Integer::sum);
	}

	public void addFSFile(DMFSFile file) {
		// Entries missing any field later used as a key or for the hash comparison are logged and
		// dropped.
		if (file == null || file.getPropathOrder() == null || file.getRelativePath() == null || file.getFile() == null
				|| file.getFile().getLocation() == null || file.getFile().getHashString() == null) {
			logger.error("Invalid input file to add : {}", file);
			return;
		}
		String locationKey = GraphUtil.getCaseNormalizedName(file.getFile().getLocation());
		locationDMFSFilesMap.computeIfAbsent(locationKey, k -> new ArrayList<>()).add(file);
		String relativePathKey = GraphUtil.getCaseNormalizedName(file.getRelativePath());
		relativePathDMFSFilesMap.computeIfAbsent(relativePathKey, k -> new TreeSet<>(propathOrderComparator)).add(file);
	}

	public DMFile getFSFile(String location) {
		if (location == null) {
			return null;
		}
		String normalizedLocation = GraphUtil.getCaseNormalizedName(GraphUtil.getNormalizedPathString(location));
		List<DMFSFile> files = locationDMFSFilesMap.get(normalizedLocation);
		if (files != null && !files.isEmpty()) {
			// When several entries share a location, the first one added is returned.
			return files.get(0).getFile();
		}
		return null;
	}

	public DMFile getFirstFSFileBasedOnPropathOrder(String relativePath) {
		if (relativePath == null) {
			return null;
		}
		String normalizedRelativePath = GraphUtil
				.getCaseNormalizedName(GraphUtil.getNormalizedPathString(relativePath));
		TreeSet<DMFSFile> set = relativePathDMFSFilesMap.get(normalizedRelativePath);
		if (set != null && !set.isEmpty()) {
			// Example: entries with propath orders 3 and 1 for the same relative path return the
			// one with order 1.
			return set.first().getFile();
		}
		return null;
	}

	/**
	 * Returns a new set of the known locations minus the given files after path normalization. The
	 * match is exact string equality, and a null input returns all locations.
	 */
	public Collection<String> getDifferenceFiles(Set<String> files) {
		Set<String> allUniqueFiles = locationDMFSFilesMap.values().stream()
				.flatMap(list -> list.stream().map(x -> x.getFile().getLocation()))
				.collect(Collectors.toSet());
		if (files != null) {
			Set<String> normalizedFiles = files.stream().map(GraphUtil::getNormalizedPathString)
					.collect(Collectors.toSet());
			allUniqueFiles.removeAll(normalizedFiles);
		}
		return allUniqueFiles;
	}

	/**
	 * Existing file will be removed from a processing if the ignored file have same
	 * file hash and will be added to be re-process if ignored file have different
	 * file hash.
	 * 
	 * @param ignoredFile
	 *            - file which is ignored
	 * @return true if file to be reprocessed or not found, false if it was removed
	 *         from file system or is invalid.
	 */
	public boolean removeIgnoredFileFromProcessing(DMFile ignoredFile) {
		if (ignoredFile == null || ignoredFile.getLocation() == null || ignoredFile.getHashString() == null) {
			logger.warn("Invalid ignored file : {} ", ignoredFile);
			return false;
		}
		boolean shouldReprocessIgnoredFile = false;
		boolean fileFound = false;
		String locationKey = GraphUtil.getCaseNormalizedName(ignoredFile.getLocation());
		List<DMFSFile> files = locationDMFSFilesMap.get(locationKey);
		if (files != null && !files.isEmpty()) {
			fileFound = true;
			// Only the first entry's hash is compared. On a match, the location key and each of
			// its entries in the relative-path sets are removed; on a mismatch, both maps are left
			// untouched.
			if (ignoredFile.getHashString().equals(files.get(0).getFile().getHashString())) {
				// remove file
				locationDMFSFilesMap.remove(locationKey);
				files.forEach(x -> relativePathDMFSFilesMap
						.get(GraphUtil.getCaseNormalizedName(x.getRelativePath())).remove(x));
			} else {
				// ignored file to reprocess
				shouldReprocessIgnoredFile = true;
			}
		}
		// Outcomes: not found gives true, found with a different hash gives true, and found with
		// the same hash gives false after removal.
		return (!fileFound || shouldReprocessIgnoredFile);
	}
}
