package com.garsavel.studyrecord;

import android.text.TextUtils;
import android.util.Log;

/**
* 中学的学习记录的名字缩写
*
*/
public class StudyRecordMiddleName extends StudyRecordBaseName {
	
	private static final String TAG = "StudyRecordMiddleName";
	
	// 文科 - 汉字知识
	private static final String CH_CHAR_KNOWLEDGE 			= "文科-汉字知识";
    // 文科 - 基础词语
	private static final String CH_BASE_WORD 				= "文科-基础词语";
	// 文科 - 句子知识
	private static final String CH_SENTENCE                 = "文科-句子知识";
	// 文科 - 标点符号
	private static final String CH_PUNCTUATION  			= "文科-标点符号";
	// 文科 - 修辞方法
	private static final String CH_RHETORIC             	= "文科-修辞方法";
	// 文科 - 古诗词曲
	private static final String CH_CLASSIC_POETRY           = "文科-古诗词曲";
	// 文科 - 文言文
	private static final String CH_CLASSIC_CH               = "文科-文言文";
	// 文科 - 现代文阅读
	private static final String CH_READ             		= "文科-现代文阅读";
	// 文科 - 语文写作
	private static final String CH_WRITING              	= "文科-语文写作";
	
	// 英语 - 基础语音                             
	private static final String EN_BASE_VOICE        	    = "英语-基础语音";
	// 英语 - 口语交际   
	private static final String EN_SPOKEN                   = "英语-口语交际";
	// 英语 - 英语语法     
	private static final String EN_GRAMMAR                  = "英语-英语语法";
	// 英语 - 英语写作  
	private static final String EN_WRITING               	= "英语-英语写作";
	// 英语 - 英语阅读 
	private static final String EN_READ                 	= "英语-英语阅读";
	// 英语 - 英语词汇
	private static final String EN_VOCABULARY            	= "英语-英语词汇";
	// 英语 - 听力训练  
	private static final String EN_LISTENING_TRAINING       = "英语-听力训练";
	
	// 理科 - 函数解析
	private static final String MATH_FUNC                   = "理科-函数解析";
	// 理科 - 几何定理 
	private static final String MATH_GEOMETRY               = "理科-几何定理";
	// 理科 - 方程精解 
	private static final String MATH_EQUATION               = "理科-方程精解";
	// 理科 - 数学易错题汇 
	private static final String MATH_EASY_WRONG_TOPIC       = "理科-数学易错题汇";
	// 理科 - 数学常考知识
	private static final String MATH_OFTEN_TEST             = "理科-数学常考知识";
	// 理科 - 备战中高考              
	private static final String MATH_PREPARE_TEST           = "理科-备战中高考";
	// 理科 - 公式大全                 
	private static final String MATH_FORMULA                = "理科-公式大全";
	// 理科 - 元素周期表                 
	private static final String MATH_PERIODIC_TABLE         = "理科-元素周期表";
	
	// 更多 - 使用指南
	private static final String MORE_USER_GUIDE             = "更多-使用指南";
	
	// 同步点读 - 语文
	private static final String SYNSTUDYDD_CN            = "同步点读-语文";
	// 同步点读 - 数学
	private static final String SYNSTUDYDD_MATH          = "同步点读-数学";
	// 同步点读 - 英语
	private static final String SYNSTUDYDD_EN            = "同步点读-英语";
	
	// 同步辅导 - 语文
	private static final String SYNSTUDYFD_CN             = "同步辅导-语文";
	// 同步辅导 - 数学
	private static final String SYNSTUDYFD_MATH           = "同步辅导-数学";
	// 同步辅导 - 英语
	private static final String SYNSTUDYFD_EN             = "同步辅导-英语";
	// 同步辅导 - 政治
	private static final String SYNSTUDYFD_POLITICS       = "同步辅导-政治";
	// 同步辅导 - 历史
	private static final String SYNSTUDYFD_HISTORY        = "同步辅导-历史";
	// 同步辅导 - 地理
	private static final String SYNSTUDYFD_GEOGRAPHY      = "同步辅导-地理";
	// 同步辅导 - 物理
	private static final String SYNSTUDYFD_PHYSICS        = "同步辅导-物理";
	// 同步辅导 - 化学
	private static final String SYNSTUDYFD_CHEMISTRY      = "同步辅导-化学";
	// 同步辅导 - 生物
	private static final String SYNSTUDYFD_BIOLOGY        = "同步辅导-生物";	
	// 同步辅导 - 科学
	private static final String SYNSTUDYFD_KEXUE          = "同步辅导-科学";
	
	// 同步学习 - 语文
	private static final String SYNSTUDY_CN            = "同步学习-语文";
	// 同步学习 - 数学
	private static final String SYNSTUDY_MATH          = "同步学习-数学";
	// 同步学习 - 英语
	private static final String SYNSTUDY_EN            = "同步学习-英语";
	// 同步学习 - 政治
	private static final String SYNSTUDY_POLITICS      = "同步学习-政治";
	// 同步学习 - 历史
	private static final String SYNSTUDY_HISTORY       = "同步学习-历史";
	// 同步学习 - 地理
	private static final String SYNSTUDY_GEOGRAPHY     = "同步学习-地理";
	// 同步学习 - 物理
	private static final String SYNSTUDY_PHYSICS       = "同步学习-物理";
	// 同步学习 - 化学
	private static final String SYNSTUDY_CHEMISTRY     = "同步学习-化学";
	// 同步学习 - 生物
	private static final String SYNSTUDY_BIOLOGY       = "同步学习-生物";
	
	/**
	* 参数:
	* 输入： packageName --- 包名
	* 输入： className --- 任务名
	* 输入： filePath --- 文件路径
	* 返回： null --- 没有获取到名字
	* 返回： 非null --- 有获取到名字
	*/
	public static String getName(String packageName, String className, String filePath) {
		// Package and class name are required, and this check also keeps the later equals calls on
		// them from hitting null. filePath may be empty.
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
			Log.i(TAG, "getName(): packageName or className is empty");
			return null;
		}
		
		String name = null;
		
		// Lookups run in this order and the first non-empty result wins, so moving one changes the
		// name for any package and class that more than one of them matches.
		name = getOnLineStudyName(packageName, className, filePath);
		if (! TextUtils.isEmpty(name)) {
			return name;
		}
		
		name = getFileListName(packageName, className, filePath);
		if (! TextUtils.isEmpty(name)) {
			return name;
		}
		
		name = getDictName(packageName, className, filePath);
		if (! TextUtils.isEmpty(name)) {
			return name;
		}
		
		name = getOtherComName(packageName, className);
		if (! TextUtils.isEmpty(name)) {
			return name;
		}
		
		// 元素周期表
		if (isSamePackageClassName(packageName, "com.example.elementcycleapp",
				className, "com.example.elementcycleapp.MainActivity")) {
			// The periodic table is matched only after every lookup above has come back empty.
			name = MATH_PERIODIC_TABLE;
		}
		
		// Null when nothing matched. It can also be an empty string if the last lookup returned
		// one, so callers should test with TextUtils.isEmpty.
		return name;
	}
	
	/**
	 * 根据在线学习的任务名和文件路径获取名字
	 */
	private static String getOnLineStudyName(String packageName, String className, String filePath) {
		String name = null;
		
		// 在线学习
		if (TextUtils.isEmpty(filePath)) {
			// Every online-study name is derived from the path, so without one there is nothing to
			// match.
			return name;
		}
		
		// packageName and className are non-null here because getName rejects empty ones before
		// calling this.
		if (packageName.equals("com.garsavel.online_study")) {
			if (className.equals("com.garsavel.online_study.activity.BookStudyActivity")) {
				
				String fileName = getFileName(filePath, true);
				if (TextUtils.isEmpty(fileName)) {
					return name;
				}
				
				// 英语 - 基础语音                  
				if (fileName.equals("基础语音")) {
					name = EN_BASE_VOICE;
				} else if (fileName.equals("中学词汇")) {
					name = EN_VOCABULARY;
				} else if (fileName.equals("口语交际")) {
					name = EN_SPOKEN;
				} else if (fileName.equals("听力训练")) {
					name = EN_LISTENING_TRAINING;
				} else if (fileName.equals("英语阅读")) {
					name = EN_READ;
				} else if (fileName.equals("英语语法")) {
					name = EN_GRAMMAR;
				} else if (fileName.equals("英语写作")) {
					name = EN_WRITING;
				}
				// 文科 - 汉字知识
				else if (fileName.equals("汉字知识")) {
					name = CH_CHAR_KNOWLEDGE;
				}
				// 文科 - 基础词语
				else if (fileName.equals("基础词语")) {
					name = CH_BASE_WORD;
				}
				// 文科 - 句子知识
				else if (fileName.equals("句子知识")) {
					name = CH_SENTENCE;
				}
				// 文科 - 标点符号
				else if (fileName.equals("标点符号")) {
					name = CH_PUNCTUATION;
				}
				// 文科 - 修辞方法
				else if (fileName.equals("修辞手法")) {
					name = CH_RHETORIC;
				}
				// 文科 - 古诗词曲
				else if (fileName.equals("古诗词曲")) {
					name = CH_CLASSIC_POETRY;
				}
				// 文科 - 文言文
				else if (fileName.equals("文言文")) {
					name = CH_CLASSIC_CH;
				}
				// 文科 - 现代文阅读
				else if (fileName.equals("现代文阅读")) {
					name = CH_READ;
				}
				// 文科 - 语文写作
				else if (fileName.equals("语文写作")) {
					name = CH_WRITING;
				}
				// --- 理科 ---
				// 理科 - 函数解析
				else if (fileName.equals("函数解析")) {
					name = MATH_FUNC;
				}
				// 理科 - 几何定理
				else if (fileName.equals("几何定理")) {
					name = MATH_GEOMETRY;
				}
				// 理科 - 方程精解
				else if (fileName.equals("方程精解")) {
					name = MATH_EQUATION;
				}
				// 理科 - 数学易错题汇
				else if (fileName.equals("数学易错题汇")) {
					name = MATH_EASY_WRONG_TOPIC;
				}	
				// 理科 - 数学常考知识
				else if (fileName.equals("数学常考知识")) {
					name = MATH_OFTEN_TEST;
				}
				// 理科 - 备战中高考
				else if (fileName.equals("备战中高考")) {
					name = MATH_PREPARE_TEST;
				}
				// 理科 - 公式大全
				else if (fileName.equals("公式大全")) {
					name = MATH_FORMULA;
				}
				// 更多 - 使用指南
				else if (fileName.equals("使用指南")) {
					name = MORE_USER_GUIDE;
				}
				
			} else if (className.equals("com.garsavel.online_study.activity.BookCaseWrapperActivity")) {
				// 同步辅导 - 语文
				if (filePath.contains("d:/同步学习/语文|e:JWFD")) {
					name = SYNSTUDYFD_CN;
				}
				// 同步辅导 - 数学
				else if (filePath.contains("d:/同步学习/数学|e:JWFD")) {
					name = SYNSTUDYFD_MATH;
				}
				// 同步辅导 - 英语
				else if (filePath.contains("d:/同步学习/英语|e:JWFD")) {
					name = SYNSTUDYFD_EN;
				}
				// 同步辅导 - 物理
				else if (filePath.contains("d:/同步学习/物理|e:JWFD")) {
					name = SYNSTUDYFD_PHYSICS;
				}
				// 同步辅导 - 化学
				else if (filePath.contains("d:/同步学习/化学|e:JWFD")) {
					name = SYNSTUDYFD_CHEMISTRY;
				}
				// 同步辅导 - 生物
				else if (filePath.contains("d:/同步学习/生物|e:JWFD")) {
					name = SYNSTUDYFD_BIOLOGY;
				}
				// 同步辅导 - 历史
				else if (filePath.contains("d:/同步学习/历史|e:JWFD")) {
					name = SYNSTUDYFD_HISTORY;
				}
				// 同步辅导 - 地理
				else if (filePath.contains("d:/同步学习/地理|e:JWFD")) {
					name = SYNSTUDYFD_GEOGRAPHY;
				}
				// 同步辅导 - 政治
				else if (filePath.contains("d:/同步学习/政治|e:JWFD")) {
					name = SYNSTUDYFD_POLITICS;
				}
				
				// 同步点读 - 语文
				else if (filePath.contains("d:/同步学习/语文|e:JWLB")) {
					name = SYNSTUDYDD_CN;
				}
				// 同步点读 - 数学
				else if (filePath.contains("d:/同步学习/数学|e:JWLB")) {
					name = SYNSTUDYDD_MATH;
				}
				// 同步点读 - 英语
				else if (filePath.contains("d:/同步学习/英语|e:JWLB")) {
					name = SYNSTUDYDD_EN;
				}
				
				// 同步学习 - 语文
				else if (filePath.contains("d:/同步学习/语文|e:JXW")) {
					name = SYNSTUDY_CN;
				}
				// 同步学习 - 数学
				else if (filePath.contains("d:/同步学习/数学|e:JXW")) {
					name = SYNSTUDY_MATH;
				}
				// 同步学习 - 英语
				else if (filePath.contains("d:/同步学习/英语|e:JXW")) {
					name = SYNSTUDY_EN;
				}
				// 同步学习 - 物理
				else if (filePath.contains("d:/同步学习/物理|e:JXW")) {
					name = SYNSTUDY_PHYSICS;
				}
				// 同步学习 - 化学
				else if (filePath.contains("d:/同步学习/化学|e:JXW")) {
					name = SYNSTUDY_CHEMISTRY;
				}
				// 同步学习 - 生物
				else if (filePath.contains("d:/同步学习/生物|e:JXW")) {
					name = SYNSTUDY_BIOLOGY;
				}
				// 同步学习 - 历史
				else if (filePath.contains("d:/同步学习/历史|e:JXW")) {
					name = SYNSTUDY_HISTORY;
				}
				// 同步学习 - 地理
				else if (filePath.contains("d:/同步学习/地理|e:JXW")) {
					name = SYNSTUDY_GEOGRAPHY;
				}
				// 同步学习 - 政治
				else if (filePath.contains("d:/同步学习/政治|e:JXW")) {
					name = SYNSTUDY_POLITICS;
				}
			}
		}
		
		// Null for other packages or classes, and for file names or paths that match no branch.
		return name;
	}
	
}
