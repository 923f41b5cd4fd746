/*
 * Checks that state saved through UserInfo is read back unchanged, and that item and officer
 * records and pack versions are read from the game-data pack copied to external storage.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;

import com.belrevex.sango.DownLoadPlist;
import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.User;
import com.belrevex.util.SGUpdateResource;
import com.belrevex.util.Tool;

/** The engine stand-in keeps what the Java side saves and reads the pack's records. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	@Test
	public void savedStateIsReadBack() {
		// reset clears whatever earlier tests saved, so the read-back sees only this state.
		Engine.reset();
		com.belrevex.sango.model.proto.UserInfo state = UserInfo.getUserInfo_();
		User user = new User();
		user.setId(42);
		user.setName("关云长");
		state.setUser(user);
		state.addFriendids(7);
		UserInfo.saveUserInfo_(state);

		com.belrevex.sango.model.proto.UserInfo read = UserInfo.getUserInfo_OnlyReader();
		assertEquals("关云长", read.getUser().getName());
		assertEquals(7, read.getFriendids(0));
	}

	@Test
	public void recordsComeFromTheResourcePack() throws Exception {
		File data = new File(Environment.getExternalStorageDirectory(), "belrevex/sango/data");
		data.mkdirs();
		// The pack files are copied into the data directory that the record lookups read.
		for (File f : new File("stubs/server-data/resource/gamedata").listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		String pak = new File(data, "gamedata.pak").getPath();
		assertEquals("1.1", SGUpdateResource.getVersion(pak));
		assertEquals(48, SGUpdateResource.getResolutionNative(pak));

		// Records are fields joined by '|': field 0 of item 752 is its name, and field 1 of item
		// 2001 is its image file.
		assertEquals("招贤榜", Tool.getItemDataByXmlIdNative(752).split("\\|")[0]);
		assertEquals("qingtongjian.png", Tool.getItemDataByXmlIdNative(2001).split("\\|")[1]);
		// An unknown xmlid gives a row of blank fields rather than null.
		assertEquals(" | | | | | | | | | | |", Tool.getItemDataByXmlIdNative(99999));
		assertEquals("1.8", Tool.getOfficerDataByXmlIdNative(11).split("\\|")[3]);
		assertEquals("zhuangbei", DownLoadPlist.getPlist().getItemMapByPlist(2000).get("type"));
		// A pack file that does not exist gives a null version.
		assertNull(SGUpdateResource.getVersion(new File(data, "none.pak").getPath()));
	}
}
