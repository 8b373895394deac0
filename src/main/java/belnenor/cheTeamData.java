/*
 * Holds one team of up to three members and converts it to and from a fixed 0x340-byte record
 * inside a byte buffer read through cheFile. Loading reads Shift-JIS names, the emblem, a
 * little-endian date and rating, and three 0x30-byte member entries whose numbers are resolved
 * through the cheFile; saving writes the same offsets back. The oke and position arrays are
 * parallel and indexed 0 to 2, with -1 marking an unplaced slot and 0 to 8 a cell of a 3 by 3
 * formation grid. benable records whether a team was present.
 */
package belnenor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cheTeamData implements java.io.Serializable {
	/**
	 * Source file whose name toString and make_text show; stays null until a load or copy sets it.
	 */
	File data_name;
	/**
	 * oke and position are parallel three-element arrays: slot i's member and its grid cell 0..8,
	 * or -1 when unplaced.
	 */
	cheOkeData[] oke;
	int[] position;
	cheEmblem emblem;
	String team_name;
	String owner_name;
	int year;
	int month;
	int day;
	int rating;
	boolean benable;
	/**
	 * Bytes per team record, 832; every offset read or written below stays under it, the last
	 * being the rating at 0x338..0x33b.
	 */
	public static final int datasize = 0x340;
	/**
	 * Returns false only when the record would run past the buffer end, changing nothing;
	 * otherwise true, including for an empty record.
	 */
	private boolean inner_load(byte[] data, int nofs, cheFile che) {
		// Sized 0x27, the longer of the two name fields, so both copy loops can share it.
		byte[] work=new byte[0x27];
		int nlen;
		if (nofs+datasize > data.length)
			return false;
			
		data_name = new File(che.get_fname());

		// A record whose first four bytes are zero counts as empty: only data_name changes and
		// benable keeps its earlier value.
		if (data[nofs]==0 && data[nofs+1]==0 && data[nofs+2]==0 && data[nofs+3]==0) {
			// empty slot: nothing to load
			return true;
		} else {
			try {
				// Copies at most 25 bytes from offset 0x250, stopping before the first zero byte,
				// so nlen is the byte count, or 25 when no zero is found; the owner loop does the
				// same for 39 bytes at 0x269.
				for (nlen=0;nlen<0x19;nlen++) {
					work[nlen]=data[nofs+0x250+nlen];
					if (work[nlen]==0)
						break;
				}
				team_name = new String(work,0,nlen,"SJIS");
				for (nlen=0;nlen<0x27;nlen++) {
					work[nlen]=data[nofs+0x269+nlen];
					if (work[nlen]==0)
						break;
				}
				owner_name = new String(work,0,nlen,"SJIS");
			} catch (UnsupportedEncodingException ex) {
				Logger.getLogger(cheTeamData.class.getName()).log(Level.SEVERE, null, ex);
			}
			
			emblem.load(data,nofs+0x10);
			
			// Two-byte little-endian fields: bytes 0x34, 0x12 give 0x1234.
			year = (data[nofs+0x320] & 0xff) | ((data[nofs+0x321] & 0xff)<<8);
			month = (data[nofs+0x322] & 0xff) | ((data[nofs+0x323] & 0xff)<<8);
			day = (data[nofs+0x324] & 0xff) | ((data[nofs+0x325] & 0xff)<<8);

			// Four-byte little-endian; a top byte of 0x80 or more makes the int negative.
			rating =  (data[nofs+0x338] & 0xff);
			rating += (data[nofs+0x339] & 0xff) << 8;
			rating += (data[nofs+0x33a] & 0xff) << 16;
			rating += (data[nofs+0x33b] & 0xff) << 24;
		
			// Entries sit 0x30 apart from 0x2b0, so slot 1 reads its member number at 0x2e0 and
			// position at 0x2e4; only the low byte of each is read, giving okeno 0..255.
			for (int i=0;i<3;i++) {
				int okeno = (data[nofs+0x2b0+i*0x30] & 0xff);
				if (okeno>=0 && okeno<che.get_oke_max()) {
					oke[i] = che.get_oke(okeno);
					position[i] = (data[nofs+0x2b4+i*0x30] & 0xff);
				} else {
					oke[i] = null;
					position[i] = -1;
				}
			}
		}
		benable = true;
		return true;
	}
	/**
	 * New team with placeholder names, today's date and rating 1000, with every slot unplaced.
	 * Calendar.MONTH is zero-based, so one is added to store the month as 1..12.
	 */
	public cheTeamData() {
		Calendar nowDate = Calendar.getInstance();
		oke = new cheOkeData[3];
		position = new int[3];
		position[0] = -1;
		position[1] = -1;
		position[2] = -1;
		team_name = "\u30c1\u30fc\u30e0";
		owner_name = "\u30d7\u30ec\u30a4\u30e4\u30fc";
		emblem = new cheEmblem();
		year = nowDate.get(Calendar.YEAR);
		month = nowDate.get(Calendar.MONTH) + 1;
		day = nowDate.get(Calendar.DAY_OF_MONTH);
		rating = 1000;

		benable = true;
	}
	public cheTeamData(byte[] data, int nofs, cheFile che) {
		oke = new cheOkeData[3];
		position = new int[3];
		// Starts disabled so that an empty record, or one that fails the bounds check, leaves the
		// team disabled.
		benable = false;
		emblem = new cheEmblem();
        
		inner_load(data,nofs,che);
	}
	/**
	 * Copies fields into dest; the emblem, names and member objects are shared references, not
	 * duplicated, and dest's two arrays need at least three elements.
	 */
	public void copy(cheTeamData dest) {
		dest.team_name = team_name;
		dest.owner_name = owner_name;
		dest.emblem = emblem;
		dest.year = year;
		dest.month = month;
		dest.day = day;
		dest.rating = rating;
		System.arraycopy(this.position, 0, dest.position, 0, 3);
		System.arraycopy(this.oke, 0, dest.oke, 0, 3);
		dest.benable = benable;
		dest.data_name = data_name;
	}
	/**
	 * Reusing an object on an empty record keeps its old names, members and enable flag; only
	 * data_name changes.
	 */
	public boolean load(byte[] data, int nofs, cheFile che) {
		return inner_load(data,nofs,che);
	}
	public boolean save(byte[] data, int nofs) {
		byte[] wdata;
		int nc,i;
		
		if (nofs+datasize > data.length)
			return false;
		
		// Zeroing the whole record first leaves name terminators and every unwritten byte at zero.
		for (i=0;i<datasize;i++)
			data[nofs+i]=0;
		// A non-zero first byte keeps load from treating the saved record as empty.
		data[nofs] = 2;
		try {
			wdata = team_name.getBytes("SJIS");
			nc=wdata.length;
			// Capping at 24 and 38 bytes leaves at least one zero byte inside the 25- and 39-byte
			// fields that load scans.
			if (nc>24)
				nc=24;
			System.arraycopy(wdata, 0, data, nofs+0x250, nc);
			wdata = owner_name.getBytes("SJIS");
			nc=wdata.length;
			if (nc>38)
				nc=38;
			System.arraycopy(wdata, 0, data, nofs+0x269, nc);
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(cheTeamData.class.getName()).log(Level.SEVERE, null, ex);
		}
	    emblem.save(data,nofs+0x10);
	    
		data[nofs+0x320] = (byte)(year & 0xff);
		data[nofs+0x321] = (byte)(year >> 8);
		data[nofs+0x322] = (byte)(month & 0xff);
		data[nofs+0x323] = (byte)(month >> 8);
		data[nofs+0x324] = (byte)(day & 0xff);
		data[nofs+0x325] = (byte)(day >> 8);

		data[nofs+0x338] = (byte)(rating & 0xff);
		data[nofs+0x339] = (byte)(rating >> 8);
		data[nofs+0x33a] = (byte)(rating >> 16);
		data[nofs+0x33b] = (byte)(rating >> 24);
		
		// A slot is written only when it has both a member and a position; otherwise its number
		// and position are eight 0xff bytes.
		for (i=0;i<3;i++) {
			if (oke[i]!=null && position[i]!=-1) {
				int noke = oke[i].get_no();
				data[nofs+0x2b0+i*0x30] = (byte)(noke & 0xff);
				data[nofs+0x2b1+i*0x30] = (byte)(noke >> 8);
				data[nofs+0x2b2+i*0x30] = (byte)(noke >> 16);
				data[nofs+0x2b3+i*0x30] = (byte)(noke >> 24);
				
				data[nofs+0x2b4+i*0x30] = (byte)(position[i] & 0xff);
				data[nofs+0x2b5+i*0x30] = (byte)(position[i] >> 8);
				data[nofs+0x2b6+i*0x30] = (byte)(position[i] >> 16);
				data[nofs+0x2b7+i*0x30] = (byte)(position[i] >> 24);
			} else {
				data[nofs+0x2b0+i*0x30] = (byte)0xff;
				data[nofs+0x2b1+i*0x30] = (byte)0xff;
				data[nofs+0x2b2+i*0x30] = (byte)0xff;
				data[nofs+0x2b3+i*0x30] = (byte)0xff;
				
				data[nofs+0x2b4+i*0x30] = (byte)0xff;
				data[nofs+0x2b5+i*0x30] = (byte)0xff;
				data[nofs+0x2b6+i*0x30] = (byte)0xff;
				data[nofs+0x2b7+i*0x30] = (byte)0xff;
			}
		}
		return true;
	}
	/**
	 * True when no other slot holds npos; slot nidx itself is skipped, so re-placing a member on
	 * its own cell passes.
	 */
	public boolean check_position(int nidx, int npos) {
		for (int i=0;i<3;i++) {
			if (nidx==i)
				continue;
			if (position[i]==npos)
				return false;
		}
		return true;
	}
	public boolean add_member(int nidx, cheOkeData member,int npos) {
		if (nidx<0 || nidx>2) return false;
		// On a clash, tries the same column in the next rows, wrapping mod 9: npos 4 taken goes to
		// 7, then to 1 (10 % 9); if both are taken the last candidate is kept.
		if (npos!=-1 && !check_position(nidx,npos)) {
			for (int i=0;i<2;i++) {
				npos += 3;
				npos %= 9;
				if (check_position(nidx,npos))
					break;
			}
		}
		oke[nidx] = member;
		// Any value outside 0..8, including -1, leaves the slot unplaced.
		if (npos>=0 && npos<=8)
			position[nidx] = npos;
		else
			position[nidx] = -1;
		return true;
	}
	public boolean del_member(int nidx) {
		if (nidx<0 || nidx>2) return false;
		oke[nidx] = null;
		position[nidx] = -1;
		return true;
	}
	public cheOkeData get_member(int nidx) {
		if (nidx<0 || nidx>2) return null;
		return oke[nidx];
	}
	public void set_member(int nidx, cheOkeData member) {
		if (nidx<0 || nidx>2) return;
		oke[nidx] = member;
	}
	/**
	 * Drops slots holding the same object as an earlier slot and packs the rest at the front: {A,
	 * A, B} gives {A, B, null}; slot 0 is copied even when null.
	 */
	public cheOkeData[] get_unique_member() {
		int i=0;
		cheOkeData[] unique_list = new cheOkeData[3];
		unique_list[i++] = oke[0];
		if (oke[1] != null) {
			if (oke[0]!=oke[1]) unique_list[i++] = oke[1];
		}
		if (oke[2] != null) {
			if (oke[0]!=oke[2] && oke[1]!=oke[2]) unique_list[i++] = oke[2];
		}
		
		return unique_list;
	}
	public int get_position(int nidx) {
		if (nidx<0 || nidx>2) return -1;
		return position[nidx];
	}
	public void set_position(int nidx,int n) {
		if (nidx<0 || nidx>2) return;
		// Clashes are refused only when the slot has a member; there is no range check, so any int
		// is stored.
		if (n!=-1 && oke[nidx]!=null && check_position(nidx,n)==false)
			return;
		position[nidx]=n;
	}
	public String get_team_name() {
		return team_name;
	}
	public String get_owner_name() {
		return owner_name;
	}
	public int get_year() {
		return year;
	}
	public int get_month() {
		return month;
	}
	public int get_day() {
		return day;
	}
	public int get_rating() {
		return rating;
	}
	public void set_team_name(String s) {
		team_name = s;
	}
	public void set_owner_name(String s) {
		owner_name = s;
	}
	public void set_date(int y,int m,int d) {
		year = y;
		month = m;
		day = d;
	}
	public void set_rating(int n) {
		rating = n;
	}
	public void set_emblem(cheEmblem emb) {
		// Hands this team's existing emblem to copy as its target, so callers already holding
		// get_emblem keep the same object.
		emb.copy(emblem);
	}
	public void set_emblem(cheOkeData oke) {
		oke.get_emblem().copy(emblem);
	}
	public cheEmblem get_emblem() {
		return emblem;
	}
	public boolean is_enable() {
		return benable;
	}
	public void set_enable(boolean b) {
		benable=b;
	}
	public String get_data_name() {
		return data_name.getName();
	}
	/**
	 * Grid cells map row by row: 0..2 forward, 3..5 middle, 6..8 back, each left, centre, right;
	 * out-of-range indexes and positions give the unknown text.
	 */
	public String member_pos(int nidx) {
		if (nidx<0 || nidx>2) {
			return ResourceBundle.getBundle("belnenor/resource").getString("unknownOkePos");
		}
		switch (position[nidx]) {
			case 0: return ResourceBundle.getBundle("belnenor/resource").getString("okePosLeftForward");
			case 1: return ResourceBundle.getBundle("belnenor/resource").getString("okePosForward");
			case 2: return ResourceBundle.getBundle("belnenor/resource").getString("okePosRightForward");
			case 3: return ResourceBundle.getBundle("belnenor/resource").getString("okePosLeft");
			case 4: return ResourceBundle.getBundle("belnenor/resource").getString("okePosCenter");
			case 5: return ResourceBundle.getBundle("belnenor/resource").getString("okePosRight");
			case 6: return ResourceBundle.getBundle("belnenor/resource").getString("okePosLeftBackward");
			case 7: return ResourceBundle.getBundle("belnenor/resource").getString("okePosBackward");
			case 8: return ResourceBundle.getBundle("belnenor/resource").getString("okePosRightBackward");
			default: return ResourceBundle.getBundle("belnenor/resource").getString("unknownOkePos");
		}
	}
	public String[] make_member_list() {
		String[] member = new String[3];
		for (int i=0;i<3;i++) {
			member[i] = Integer.toString(i+1) + ":";
			if (oke[i]!=null) {
				member[i] += oke[i].toString() + "[" + member_pos(i) + "]";
			} else {
				member[i] += "-nothing-";
			}
		}
		return member;
	}
	@Override
	public String toString() {
		String retstr;

		retstr=team_name;
		// Pads with full-width spaces to 12 characters: a 5-character name gets 7; names of 12 or
		// more get none.
		for (int i=team_name.length(); i<12;i++) {
			retstr+="\u3000";
		}
		retstr+= "[" + owner_name;
		retstr+= "]:";
		retstr+= (data_name==null ? "" : data_name.getName());
		return retstr;
	}
	public String make_text(String dname) {
		String retstr;

		// A non-null dname replaces the file name in the first column.
		retstr = (dname==null) ? data_name.getName() : dname;
		retstr += '\t';
		retstr += team_name;
		retstr += '\t';
		retstr += '(' + owner_name + ')';
		// Empty slots add two tabs, so each slot yields three tab-separated fields and columns
		// line up across teams.
		for (int i=0;i<3;i++) {
			retstr += '\t';
			if (oke[i]!=null) {
				retstr += oke[i].get_name();
				retstr += '\t';
				retstr += '[' + oke[i].get_bodyname() + ']';
				retstr += '\t';
				retstr += member_pos(i);
			} else {
				retstr += '\t';
				retstr += '\t';
			}
		}
		return retstr;
	}
}
