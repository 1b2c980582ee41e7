/*
 * Robolectric tests for the file metadata store, each using a helper opened on the test
 * application context. The tests add records, read them back with getAllFiles in insertion order,
 * and delete them by path, checking the returned row ids and counts.
 */
package com.valvatro.neo.database;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBFileSaveHelperTest
{
	private static DBFileSaveHelper openHelper()
	{
		// open() returns the helper itself, so the call can be chained onto the constructor.
		return new DBFileSaveHelper(RuntimeEnvironment.getApplication()).open();
	}

	private static FileMetaDataVO vo(String path, String thumb, String isImage)
	{
		FileMetaDataVO vo = new FileMetaDataVO();
		vo.setFilePath(path);
		vo.setThumbImagePath(thumb);
		vo.setIsImage(isImage);
		return vo;
	}

	@Test
	public void recordReturnsNewRowIdAndStoresPathWithoutMnt()
	{
		DBFileSaveHelper helper = openHelper();
		// Row ids rise by one per insert. The stored path has its leading "/mnt" dropped, which
		// the read-back assertion checks.
		long first = helper.addFileMetaDataVO(vo("/mnt/sdcard/a.mp4", "", FileMetaDataVO.IS_NOT_IMAGE));
		assertEquals(first + 1, helper.addFileMetaDataVO(vo("/sdcard/b.jpg", "", FileMetaDataVO.IS_IMAGE)));
		assertEquals("/sdcard/a.mp4", helper.getAllFiles().get(0).getFilePath());
	}

	@Test
	public void listGivesEveryRecordBack()
	{
		DBFileSaveHelper helper = openHelper();
		helper.addFileMetaDataVO(vo("/sdcard/a.mp4", "/sdcard/a.thumb", FileMetaDataVO.IS_NOT_IMAGE));
		helper.addFileMetaDataVO(vo("/sdcard/b.jpg", "/sdcard/b.thumb", FileMetaDataVO.IS_IMAGE));
		ArrayList<FileMetaDataVO> files = helper.getAllFiles();
		assertEquals(2, files.size());
		assertEquals("/sdcard/b.jpg", files.get(1).getFilePath());
		assertEquals("/sdcard/b.thumb", files.get(1).getThumbImagePath());
		assertEquals(FileMetaDataVO.IS_IMAGE, files.get(1).getIsImage());
		assertEquals(FileMetaDataVO.IS_NOT_IMAGE, files.get(0).getIsImage());
		// Deleting by path returns how many rows went, here the single "a.mp4" record.
		assertEquals(1, helper.removeFileMetaDataVO("/sdcard/a.mp4"));
	}

	@Test
	public void removeCountsTheRowsThatWent()
	{
		DBFileSaveHelper helper = openHelper();
		helper.addFileMetaDataVO(vo("/sdcard/a.mp4", "", FileMetaDataVO.IS_NOT_IMAGE));
		// The same path may be stored twice. Both rows go in one remove, so the count is 2.
		helper.addFileMetaDataVO(vo("/sdcard/a.mp4", "", FileMetaDataVO.IS_NOT_IMAGE));
		helper.addFileMetaDataVO(vo("/sdcard/b.mp4", "", FileMetaDataVO.IS_NOT_IMAGE));
		assertEquals(2, helper.removeFileMetaDataVO("/sdcard/a.mp4"));
		// A path with no rows gives 0, and the untouched "b.mp4" record remains first in the list.
		assertEquals(0, helper.removeFileMetaDataVO("/sdcard/none.mp4"));
		assertEquals("/sdcard/b.mp4", helper.getAllFiles().get(0).getFilePath());
	}
}
