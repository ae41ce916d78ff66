/*
 * Replays a list of pending file changes into a local destination tree and tracks progress in one
 * ".exch" XML record per folder. start walks datalist and loads the record for each bean's folder,
 * reloading it only when the folder changes. It sends folders to dealDerectory, and sends files to
 * loadSendMessage or removeFileMessage according to their transfer and file status, then saves the
 * record. loadSendMessage cuts a source file into tranSize-byte chunks, and sendFileMessage tags
 * each chunk before sendFile writes it under destPath. Every failure sets the record's status to
 * SB and raises sb_count; every success advances "position", so a later run resumes at the next
 * unsent chunk.
 */
package com.common.util.file.transf;

import com.common.util.file.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendFilesAction {

	private static final Logger logger = LoggerFactory.getLogger(SendFilesAction.class);

	private List<FileBean> datalist;

	/**
	 * Root under which the per-folder ".exch" records are read and written.
	 */
	private String svnPath;

	private String srcPath;

	/**
	 * Chunk size in bytes; both the number of chunks and the length of the last chunk come from
	 * it.
	 */
	private int tranSize;

	private String destPath;
	
	/**
	 * Maps a file name to a map of regular expression and replacement pairs, which are applied to
	 * that file's text when its last chunk arrives.
	 */
	private Map info;

	public SendFilesAction(String srcPath, String svnPath, String destPath,
			int tranSize, List datalists,Map info) {
		this.datalist = datalists;
		this.srcPath = srcPath;
		this.svnPath = svnPath;
		this.destPath = destPath;
		this.tranSize = tranSize;
		this.info = info;
		
	}

	public void start() {
		try {
			String srcFileAbsolutePath = null;
			String svnFileAbsolutePath = null;
			Document svnDoc = null;
			String oldRelativeFilePath = null;
			for (FileBean fileBean : datalist) {
				// The record depends only on the bean's folder, so every file in one folder shares
				// one record file.
				svnFileAbsolutePath = svnPath + fileBean.getFile_url() + ".exch";
				if (oldRelativeFilePath == null) {
					svnDoc = null;
				} else {
					// The parsed record is reused while consecutive beans share a folder. Because
					// the record is saved after every bean, reloading it on a folder change still
					// sees all earlier updates.
					if (!oldRelativeFilePath.equals(fileBean.getFile_url())) {
						svnDoc = null;
					}
				}
				if (svnDoc == null)
					// 重新读取一次相对目录下文件信息
					svnDoc = getSVNFile(svnFileAbsolutePath);
				// A record that can't be read skips this entry until the next round.
				if (svnDoc == null)
					continue;
				oldRelativeFilePath = fileBean.getFile_url();
				// /////文件夹传输///////
				if (fileBean.getType().equals(FileConstants.FILE_TYPE_DIRECTORY)) {
					if (fileBean.getFile_status().equals(FileConstants.FILE_STATUS_SC)) {
						dealDerectory(fileBean, svnDoc, FileConstants.FILE_STATUS_SC);
					} else if (fileBean.getFile_status().equals(FileConstants.FILE_STATUS_CJ)) {
						dealDerectory(fileBean, svnDoc, FileConstants.FILE_STATUS_CJ);
					}
					// Folder beans are saved and finished here; they never open a source file.
					saveSVNFile(svnFileAbsolutePath, svnDoc);
					continue;
				}

				srcFileAbsolutePath = srcPath + fileBean.getFile_url()
						+ fileBean.getFile_name();
				FileInputStream fis = null;
				FileChannel fileChannel = null;
				double length = 0;
				int num = 0;
				// Deletions open no source file, because the file may already be gone.
				if (!fileBean.getFile_status().equals(FileConstants.FILE_STATUS_SC)) {
					fis = new FileInputStream(srcFileAbsolutePath);
					fileChannel = fis.getChannel();
					length = fileBean.getFile_length();
					// The division is done in floating point: a length of 2500 with tranSize 1024
					// gives ceil(2.44) = 3 chunks, and a length of 0 gives 0 chunks.
					num = (int) Math.ceil(length / tranSize);
				}
				// ///////////////////文件未发送////////////////////////////
				if (fileBean.getTran_status().equals(FileConstants.TRAN_STATUS_WFS)) {
					if (!fileBean.getFile_status().equals(FileConstants.FILE_STATUS_SC))
						loadSendMessage(fileBean, fileChannel, num, 0, svnDoc);
				}
				// ///////////////////正在发送的文件/////////////////////////
				else if (fileBean.getTran_status().equals(FileConstants.TRAN_STATUS_ZFS)) {
					// //////////需要删除的文件////////////
					if (fileBean.getFile_status().equals(FileConstants.FILE_STATUS_SC)) {
						removeFileMessage(fileBean.getFile_url(), fileBean
								.getFile_name(), svnDoc);
					} else {
						// The stored "position" holds the index of the next chunk to send, so an
						// interrupted or failed transfer resumes there.
						Element point = FileConstants.getFileNode(svnDoc,
								fileBean.getFile_name());
						int position = 0;
						if (point != null) {
							position = Integer.parseInt(point.attributeValue(
									"position"));
						}
						loadSendMessage(fileBean, fileChannel, num, position,
								svnDoc);
					}
				}
				// //////////////已经发送成功的文件/////////////////////
				else if (fileBean.getTran_status().equals(FileConstants.TRAN_STATUS_YFS)) {
					// //////////需要删除的文件///////////
					if (fileBean.getFile_status().equals(FileConstants.FILE_STATUS_SC)) {
						removeFileMessage(fileBean.getFile_url(), fileBean
								.getFile_name(), svnDoc);
					}
					// //////////需要重传的文件////////////
					else if (fileBean.getFile_status().equals(FileConstants.FILE_STATUS_GX)
							|| fileBean.getFile_status().equals(FileConstants.FILE_STATUS_CJ)) {
						// A file already sent that is updated or created again starts over from
						// chunk 0. Any other status of a sent file changes nothing, but its record
						// is still saved.
						loadSendMessage(fileBean, fileChannel, num, 0, svnDoc);
					}
				}
				// /////////////传输失败的文件///////////////////////
				else if (fileBean.getTran_status().equals(FileConstants.TRAN_STATUS_SB)) {
					if (fileBean.getFile_status().equals(FileConstants.FILE_STATUS_SC)) {
						removeFileMessage(fileBean.getFile_url(), fileBean
								.getFile_name(), svnDoc);
					} else {
						Element point = FileConstants.getFileNode(svnDoc,
								fileBean.getFile_name());
						int position = 0;
						if (point != null) {
							position = Integer.parseInt(point.attributeValue(
									"position"));
						}
						loadSendMessage(fileBean, fileChannel, num, position,
								svnDoc);
					}
				}
				// fis is opened only together with fileChannel, so checking the channel covers
				// both streams.
				if (fileChannel != null) {
					fileChannel.close();
				}

				if (fileChannel != null) {
					fis.close();
				}
				// 每处理完一个文件后将传输记录文件重新写回
				saveSVNFile(svnFileAbsolutePath, svnDoc);

			}

		} catch (Exception e) {
			// An exception stops processing of the rest of the list; records saved for earlier
			// beans stay on disk.
			e.printStackTrace();
		}
	}

	/**
	 * Joins the record's UTF-8 lines with no separator and parses the result. An empty file or any
	 * error gives null, which makes start skip the bean.
	 */
	private Document getSVNFile(String filePath) {
		try {
			StringBuffer str = new StringBuffer();
			FileInputStream filein = new FileInputStream(filePath);
			InputStreamReader is = new InputStreamReader(filein, "UTF-8");
			BufferedReader reader = new BufferedReader(is);
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} finally {
				reader.close();
			}
			is.close();
			filein.close();
			if (str.length() > 0) {
				return DocumentHelper.parseText(str.toString());
			} else {
				throw new Exception("传输记录文件长度为零");
			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("读取客户端传输记录文件失败,文件路径为:" + filePath);
			return null;
		}
	}

	/**
	 * Overwrites the whole record with the document's XML in UTF-8. The returned flag is not
	 * checked by start.
	 */
	private boolean saveSVNFile(String filePath, Document doc) {
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			OutputStreamWriter outreader = new OutputStreamWriter(out, "UTF-8");
			outreader.write(doc.asXML());
			outreader.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("保存客户端传输记录文件失败,文件路径为:" + filePath);
			return false;
		}
	}

	/**
	 * index is the first chunk to send. point is the file's element in doc, and the status
	 * attributes set on it here are what start saves afterwards.
	 */
	private void loadSendMessage(FileBean fileBean, FileChannel in, int num,
			int index, Document doc) throws IOException {
		int startPoint = 0;
		int tran_length = 0;
		Element point = FileConstants.getFileNode(doc, fileBean.getFile_name());
		// With no record element one is made, as DirectoryScan would, and sending starts at chunk
		// 0.
		if (point == null) {
			point = ((Element) doc.selectSingleNode("/root/files")).addElement("file");
			point.addAttribute("name", fileBean.getFile_name());
			point.addAttribute("tran_status", FileConstants.TRAN_STATUS_WFS);
			point.addAttribute("file_status", fileBean.getFile_status());
			point.addAttribute("time", String.valueOf(new File(srcPath + fileBean.getFile_url() + fileBean.getFile_name()).lastModified()));
			point.addAttribute("length", String.valueOf(fileBean.getFile_length()));
			point.addAttribute("md5", fileBean.getMd5Str());
			point.addAttribute("type", FileConstants.FILE_TYPE_FILE);
			point.addAttribute("position", "0");
		}
		// An empty file is sent as one empty END message at offset 0. When that succeeds, the loop
		// below does not run and the file is marked as sent.
		if (num == 0) {
			byte[] bytes = new byte[0];
			if (!sendFileMessage(bytes, false, true, startPoint, tran_length,
					fileBean)) {
				point.attribute("tran_status").setValue(FileConstants.TRAN_STATUS_SB);
				if (point.attribute("sb_count") != null) {
					point.attribute("sb_count").setValue(
							String.valueOf(Integer.parseInt(
									point.attribute("sb_count").getValue()) + 1));
				} else {
					point.addAttribute("sb_count", "1");
				}
				logger.info("文件传输途中失败，传输位置 = 0 失败次数 = "
						+ point.attribute("sb_count").getValue() + "，文件路径:"
						+ fileBean.getFile_url() + fileBean.getFile_name());
				return;
			} else {
				if (point.attribute("sb_count") != null) {
					point.remove(point.attribute("sb_count"));
				}
			}
		}

		for (int i = index; i < num; i++) {
			boolean isStart = false;
			boolean isEnd = false;
			// Each chunk starts at a fixed offset, so a resumed transfer reads from the right
			// place without any earlier state.
			startPoint = i * tranSize;
			if (i == 0)
				isStart = true;

			if (i == num - 1) {
				isEnd = true;
				// The last chunk carries the remainder; for example, 2500 % 1024 gives 452 bytes.
				tran_length = (int) (fileBean.getFile_length() % tranSize);
			} else {
				tran_length = tranSize;
			}
			// 文件长度为块大小整数倍时最后一块为整块
			if (isEnd && tran_length == 0) {
				tran_length = tranSize;
			}
			ByteBuffer inOutb = ByteBuffer.allocateDirect(tran_length);
			// A positional read leaves the channel's own position unchanged; if fewer bytes are
			// read, the limit after flip trims the array to match.
			in.read(inOutb, startPoint);
			inOutb.flip();
			byte[] bytes = new byte[inOutb.limit()];
			inOutb.get(bytes);
			inOutb.clear();
			if (sendFileMessage(bytes, isStart, isEnd, startPoint, tran_length,
					fileBean)) {
				point.attribute("tran_status").setValue(FileConstants.TRAN_STATUS_ZFS);
				point.attribute("file_status").setValue(FileConstants.FILE_STATUS_ZC);
				// Storing i + 1 marks chunk i as done, so a restart begins with the chunk after
				// it.
				point.attribute("position").setValue(String.valueOf(i + 1));
				if (point.attribute("sb_count") != null) {
					point.remove(point.attribute("sb_count"));
				}
			} else {
				point.attribute("tran_status").setValue(FileConstants.TRAN_STATUS_SB);
				if (point.attribute("sb_count") != null) {
					point.attribute("sb_count").setValue(
							String.valueOf(Integer.parseInt(
									point.attribute("sb_count").getValue()) + 1));
				} else {
					point.addAttribute("sb_count", "1");
				}
				logger.info("文件传输途中失败，传输位置 = 0 失败次数 = "
						+ point.attribute("sb_count").getValue() + "，文件路径:"
						+ fileBean.getFile_url() + fileBean.getFile_name());
				// Stopping here leaves "position" at the last chunk that succeeded.
				return;
			}
		}
		point.attribute("tran_status").setValue(FileConstants.TRAN_STATUS_YFS);
		point.attribute("file_status").setValue(FileConstants.FILE_STATUS_ZC);
		logger.info("文件传输成功，文件路径:" + fileBean.getFile_url()
				+ fileBean.getFile_name());
	}

	/**
	 * 传输文件
	 * 
	 * @return 传输成功返回true,否则返回false
	 */
	public boolean sendFileMessage(byte[] data, boolean isStart,
			boolean isEnd, long startPoint, long tran_length, FileBean bean) {
		// END wins over START, so a one-chunk file (i == 0 == num - 1) is sent only as END at
		// offset 0. sendFile then deletes the old target before writing, which gives the same
		// result as a START.
		int dealtype = FlieTranType.START;
		if (isStart) {
			dealtype = FlieTranType.START;// 传输文件开始
		}
		if (isEnd) {
			dealtype = FlieTranType.END;// 传输文件结束
		}
		if (!isEnd && !isStart) {
			dealtype = FlieTranType.TRANSFERS;// 传输文件途中
		}
		CommonFlieStructure file = new CommonFlieStructure(dealtype, bean
				.getFile_url(), bean.getFile_name(), bean.getMd5Str(),
				startPoint, data, tran_length);
		return sendFile(file);
	}

	public void removeFileMessage(String file_url, String file_name,
			Document doc) {
		// On success the file's element is removed from the record. On failure the element, if one
		// exists, is marked SB and its sb_count raised; with no element, nothing is recorded.
		Element point = FileConstants.getFileNode(doc, file_name);
		CommonFlieStructure file = new CommonFlieStructure(
				FlieTranType.DELETE, file_name, file_url);
		if (sendFile(file)) {
			if (point != null) {
				((Element) doc.selectSingleNode("/root/files")).remove(point);
			}
			logger.info("删除文件成功,文件路径:" + file_url + file_name);
		} else {
			if (point != null) {
				point.attribute("tran_status").setValue(FileConstants.TRAN_STATUS_SB);
				if (point.attribute("sb_count") != null) {
					point.attribute("sb_count").setValue(
							String.valueOf(Integer.parseInt(
									point.attribute("sb_count").getValue()) + 1));
				} else {
					point.addAttribute("sb_count", "1");
				}
				logger.warn("删除文件失败,文件路径:" + file_url + file_name + "失败次数 = "
						+ point.attribute("sb_count").getValue());
			}
		}
	}

	public void dealDerectory(FileBean bean, Document doc, String fileStatus) {
		String path = bean.getFile_url() + bean.getFile_name();
		// deal stays -100 unless the status is CJ or SC. start only passes those two values, and
		// any other value would reach the default branch of sendFile.
		int deal = -100;
		Element point = FileConstants.getFileNode(doc, bean.getFile_name());
		if(point == null){
			point = ((Element) doc.selectSingleNode("/root/files")).addElement("file");
			point.addAttribute("name", bean.getFile_name());
			point.addAttribute("type", FileConstants.FILE_TYPE_DIRECTORY);
			point.addAttribute("file_status", fileStatus);
			point.addAttribute("tran_status", FileConstants.TRAN_STATUS_WFS);
		}
		if (fileStatus.equals(FileConstants.FILE_STATUS_CJ)) {
			deal = FlieTranType.NEW_DIR;// 创建目录
		} else if (fileStatus.equals(FileConstants.FILE_STATUS_SC)) {
			deal = FlieTranType.DELETE_DIR;// 删除目录
		}
		CommonFlieStructure file = new CommonFlieStructure(deal, null, path);

		if (sendFile(file)) {
			if (fileStatus.equals(FileConstants.FILE_STATUS_CJ)) {
				point.attribute("tran_status").setValue(FileConstants.TRAN_STATUS_YFS);
				point.attribute("file_status").setValue(FileConstants.FILE_STATUS_ZC);
				logger.info("创建目录成功,目录路径:" + path);
			} else {
				((Element) doc.selectSingleNode("/root/files")).remove(point);
				logger.info("删除目录成功,目录路径:" + path);
			}

		} else {
			point.attribute("tran_status").setValue(FileConstants.TRAN_STATUS_SB);
			if (point.attribute("sb_count") != null) {
				point.attribute("sb_count").setValue(
						String.valueOf(Integer.parseInt(
								point.attribute("sb_count").getValue()) + 1));
			} else {
				point.addAttribute("sb_count", "1");
			}
			if (fileStatus.equals(FileConstants.FILE_STATUS_CJ)) {
				logger.warn("创建目录失败,目录路径:" + path + " 失败次数 = "
						+ point.attribute("sb_count").getValue());
			} else {
				logger.warn("删除目录失败,目录路径:" + path + " 失败次数 = "
						+ point.attribute("sb_count").getValue());
			}

		}
	}

	/**
	 * Applies one message to the local tree under destPath. It returns false when the root folder
	 * can't be created, a chunk can't be written or an exception occurs.
	 */
	private boolean sendFile(CommonFlieStructure df) {
		String filePath = destPath;
		try {
			FileChannel fileChannel;
			boolean written = true;
			if (filePath != null) {
				if (!FileUtil.newFolder(filePath)) {
					logger.error("存储传输文件的根路径无法创建:" + filePath);
					return false;
				}
				// For files listed in info, each key is used as a regular expression on the whole
				// file's UTF-8 text when its last chunk comes: the chunks already written are read
				// back and joined with it, and the result is written again from offset 0.
				if (df.getTranType() == FlieTranType.END && df.getFileName() != null && df.getData() != null && info != null && info.get(df.getFileName()) != null) {
					Map obj = (Map) info.get(df.getFileName());
					// The buffer holds the bytes already written plus this chunk: a last chunk of
					// 452 bytes at offset 2048 gives 2500 bytes.
					byte[] whole = new byte[(int) df.getStartPosition() + df.getData().length];
					RandomAccessFile sent = new RandomAccessFile(FileUtil.assignFile(filePath + df.getFilePath(), df.getFileName()), "rw");
					// If the target holds fewer bytes than startPosition, readFully throws, and
					// the catch below returns false.
					sent.readFully(whole, 0, (int) df.getStartPosition());
					sent.close();
					System.arraycopy(df.getData(), 0, whole, (int) df.getStartPosition(), df.getData().length);
					String data = new String(whole, "UTF-8");
					Set set = obj.entrySet();
					for (Iterator ita = set.iterator(); ita.hasNext();) {
						Map.Entry entry = (Map.Entry) ita.next();
						String key = entry.getKey().toString();
						String value = entry.getValue().toString();
						// Keys act as regular expressions, while quoteReplacement makes "$" and
						// "\" in the value literal.
						data = data.replaceAll(key, Matcher.quoteReplacement(value));
					}
					df.setData(data.getBytes("UTF-8"));
					// The rewritten text may differ in length, so it goes back at offset 0. The
					// END branch then deletes the old file first, which leaves no stale tail
					// bytes.
					df.setStartPosition(0);
				}
				switch (df.getTranType()) {
					case FlieTranType.START: {// 传输文件开始
						logger.info("文件传输开始：" + filePath + df.getFilePath() + df.getFileName());
						// The first chunk replaces any earlier copy of the target, so a restarted
						// transfer never mixes old and new content.
						FileUtil.deleteFile(filePath + df.getFilePath() + df.getFileName());
						fileChannel = new RandomAccessFile(FileUtil.assignFile(filePath + df.getFilePath(), df.getFileName()), "rw").getChannel();
						written = writeFile(fileChannel, df.getStartPosition(), df.getData());
						fileChannel.close();
						break;
					}
					case FlieTranType.TRANSFERS: {// 传输文件途中
						logger.debug("文件传输途中：" + filePath + df.getFilePath()
								+ "/" + df.getFileName());
						fileChannel = new RandomAccessFile(FileUtil.assignFile(filePath + df.getFilePath(), df.getFileName()), "rw").getChannel();
						written = writeFile(fileChannel, df.getStartPosition(), df.getData());
						fileChannel.close();
						break;
					}
					case FlieTranType.END: {// 传输文件结束
						logger.info("文件传输结束：" + filePath + df.getFilePath()
								+ "/" + df.getFileName());
						// An END at offset 0 is either a one-chunk file or a rewritten whole file,
						// and in both cases it replaces the target.
						if (df.getStartPosition() == 0) {// 从文件开头写入时先删除旧文件
							FileUtil.deleteFile(filePath + df.getFilePath()
									+ df.getFileName());
						}
						fileChannel = new RandomAccessFile(FileUtil
								.assignFile(filePath + df.getFilePath(), df
										.getFileName()), "rw").getChannel();
						written = writeFile(fileChannel, df.getStartPosition(), df
								.getData());
						fileChannel.close();
						break;
					}
					case FlieTranType.DELETE: {// 删除文件
						logger.info("删除文件：" + filePath + df.getFilePath()
								+ "/" + df.getFileName());
						FileUtil.deleteFile(filePath + df.getFilePath() + "/"
								+ df.getFileName());
						break;
					}
					case FlieTranType.NEW_DIR: {// 创建目录
						logger.info("创建目录：" + filePath + df.getFilePath());
						FileUtil.newFolder(filePath + df.getFilePath());
						break;
					}
					case FlieTranType.DELETE_DIR: {// 删除目录
						logger.info("删除目录：" + filePath + df.getFilePath());
						FileUtil.deleteDirectory(filePath + df.getFilePath());
						break;
					}
					default: {
						logger.error("传输文件状态异常,连接即将关闭");
						// An unrecognized type is logged but still counts as a success for the
						// caller.
						return true;
					}
				}
				return written;
			} else {
				logger.error("存储传输文件的根路径为Null或服务没有开启文件传输服务,连接即将关闭");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes the bytes at an absolute offset, then forces both content and metadata to storage
	 * before reporting success. Errors are logged and reported as false.
	 */
	protected boolean writeFile(FileChannel fileChannel, long position,
			byte[] bytes) throws IOException {
		try {
			fileChannel.write(ByteBuffer.wrap(bytes), position);
			fileChannel.force(true);
			return true;
		} catch (Exception e) {
			logger.error("传输文件保存失败:", e);
		}
		return false;
	}
}
